/*
 * Part of the backend stand-in (see Backend): the web pages the app opens (H5_BASE_URL and the
 * pay pages under PAY_BASE_URL) as a plain page that names what was asked for, and any image of
 * the seed data (img.shop.example) as one plain grey placeholder picture.
 */
package backend;

import com.wn518.wnshangcheng.constant.ApiConstants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class PageArea implements Routes.Area {
    static final String IMAGE_BASE_URL = "http://img.shop.example/";

    private byte[] image;

    @Override
    public void routes(Routes r) {
        r.host(ApiConstants.H5_BASE_URL, this::page);
        r.host(ApiConstants.PAY_BASE_URL, this::page);
        r.host(IMAGE_BASE_URL, this::image);
    }

    void page(Call c) throws IOException {
        String query = c.ex.getRequestURI().getRawQuery();
        String title = c.host + c.path + (query == null ? "" : "?" + query);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><p>" + escape(title) + "</p></body></html>";
        c.send(200, "text/html; charset=UTF-8", html.getBytes("UTF-8"));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    void image(Call c) throws IOException {
        if (image == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xCCCCCC));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            image = out.toByteArray();
        }
        c.send(200, "image/png", image);
    }
}
