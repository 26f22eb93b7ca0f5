/*
 * Provides a fragment that inflates now_fragment_view. In initView it finds its ListView, takes
 * the shared request queue from mApp and reads the item id from its host activity. initData and
 * click are empty, so no request is made.
 */
package com.belnotec.helpplatform.fragment.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.home.DisDetail;
import com.belnotec.helpplatform.base.BaseFragment;

public class NowDisFragment extends BaseFragment{
	//现场披露，拿到所在界面DisDetail传过来的新闻id
	private String infoId;
	private ListView lv;
	private RequestQueue queue;
	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		lv = (ListView) view.findViewById(R.id.now_fragmnet_lv);
		queue = mApp.getRequestQueue();
		// The cast requires the host activity to be DisDetail; any other host throws
		// ClassCastException here.
		DisDetail activity = (DisDetail) getActivity();
		infoId = activity.getInfoId();
	}

	@Override
	protected void click(View v) {

	}

	@Override
	protected void initData() {

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.now_fragment_view,container,false);
	}
}
