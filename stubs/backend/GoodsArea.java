/*
 * Part of the backend stand-in (see Backend): goods (goods, goodsSku, goodsPicDesc, ms-api index/classify).
 */
package backend;

final class GoodsArea implements Routes.Area {
    @Override
    public void routes(Routes r) {
    }
}
