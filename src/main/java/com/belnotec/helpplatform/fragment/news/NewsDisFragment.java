/*
 * Provides a fragment that only inflates news_fragment_view. Its view setup, click and data hooks
 * are empty, so it shows the layout as it is and loads nothing.
 */
package com.belnotec.helpplatform.fragment.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.base.BaseFragment;

public class NewsDisFragment extends BaseFragment{
	@Override
	protected void initView(View view, Bundle savedInstanceState) {

	}

	@Override
	protected void click(View v) {

	}

	@Override
	protected void initData() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.news_fragment_view,container,false);
	}
}
