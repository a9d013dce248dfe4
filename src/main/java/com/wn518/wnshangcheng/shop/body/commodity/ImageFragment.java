/*
 * Fragment page showing one picture as wide as its parent and as tall as the screen width.
 * onCreate runs before onCreateView, reads the screen width, and takes pic_url from the "data"
 * argument. onCreateView then sizes the ImageView and passes pic_url to WNImageLoader. The other
 * lifecycle overrides only print trace lines.
 */
package com.wn518.wnshangcheng.shop.body.commodity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wn518.wnshangcheng.R;
import com.wn518.wnshangcheng.WSApplication;
import com.wn518.wnshangcheng.utils.WNImageLoader;

public class ImageFragment extends Fragment{
	
	ImageinfoBean data;
	/**
	 * Screen width in pixels, used as the image height.
	 */
	private int WIDTH_SCREEN;
	/**
	 * Set only from the arguments in onCreate. setData does not change it.
	 */
	String pic_url;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rootview, container, false);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,WIDTH_SCREEN);
		img.setLayoutParams(layoutParams);
		WNImageLoader.getInstance().display(pic_url, img, WSApplication.infoImageOptions);
		System.out.println("FragmentOne onCreateView");
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*设置图片高度*/
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		WIDTH_SCREEN = wm.getDefaultDisplay().getWidth();
		int HEIGHT_MODEL = wm.getDefaultDisplay().getHeight();
		if (getArguments() != null) {
			// Without arguments, both data and pic_url stay null.
			data = (ImageinfoBean) getArguments().getSerializable("data");
			pic_url = data.getUrl();
		}

		System.out.println("FragmentOne onCreate");
	}
	

	
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("FragmentOne onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("FragmentOne onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("FragmentOne onStop");
	}
	
	public ImageinfoBean getData() {
		return data;
	}

	public void setData(ImageinfoBean data) {
		this.data = data;
	}

}
