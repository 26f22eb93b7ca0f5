/*
 * Builds the message tab with several parts: three entries that open a public message list of a
 * given type, a link to recent contacts, a list of system messages and an embedded conversation
 * list. initView wires the clicks, binds the system list to its adapter and adds the conversation
 * list fragment when none is present. initData then requests the system messages, and the response
 * replaces the list contents.
 */
package com.belnotec.helpplatform.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.belnotec.helpplatform.R;
import com.belnotec.helpplatform.activity.message.LinkedListActivity;
import com.belnotec.helpplatform.activity.message.PublicMessageActivity;
import com.belnotec.helpplatform.adapter.FileMessageAdapter;
import com.belnotec.helpplatform.base.BaseFragment;
import com.belnotec.helpplatform.entity.FileMessageEntity;
import com.belnotec.helpplatform.https.PlatRequest;
import com.belnotec.helpplatform.utils.ActivityTools;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

/**
 * 消息：公益项目、公益活动、公益组织消息入口，最近联系人，系统消息列表，会话列表
 */
public class MessageFragment extends BaseFragment {

    /**
     * Created with the field so the adapter built in initView can bind to it before any response
     * arrives; responses refill it in place.
     */
    private List<FileMessageEntity.DataBean> list = new ArrayList<>();
    private FileMessageAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.message_tv_project).setOnClickListener(this);
        view.findViewById(R.id.message_tv_activity).setOnClickListener(this);
        view.findViewById(R.id.message_tv_organization).setOnClickListener(this);
        view.findViewById(R.id.message_tv_linked).setOnClickListener(this);
        ListView listView = (ListView) view.findViewById(R.id.message_lv_system);
        adapter = new FileMessageAdapter(getActivity(), list, 6);
        listView.setAdapter(adapter);

        // A conversation list is added only when the container holds none, so running initView
        // with the child fragment already present does not stack a second one.
        if (getChildFragmentManager().findFragmentById(R.id.message_conversation_list) == null) {
            ConversationListFragment fragment = new ConversationListFragment();
            // The URI is built from this app's own package name, the conversationlist path and a
            // query flag for the private conversation type.
            fragment.setUri(Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 私聊会话非聚合显示
                    .build());
            getChildFragmentManager().beginTransaction().add(R.id.message_conversation_list, fragment).commit();
        }
    }

    @Override
    protected void initData() {
        requestSystemMsg();
    }

    @Override
    protected void click(View v) {
        switch (v.getId()) {
            case R.id.message_tv_project://公益项目
                goPublicMessage(2);
                break;
            case R.id.message_tv_activity://公益活动
                goPublicMessage(4);
                break;
            case R.id.message_tv_organization://公益组织
                goPublicMessage(5);
                break;
            case R.id.message_tv_linked://最近联系人
                ActivityTools.goNextActivity(getActivity(), LinkedListActivity.class);
                break;
        }
    }

    /**
     * Passes the tapped category's code as the int extra "type"; the project, activity and
     * organization entries send 2, 4 and 5.
     */
    private void goPublicMessage(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        ActivityTools.goNextActivity(getActivity(), PublicMessageActivity.class, bundle);
    }

    /**
     * 系统消息
     */
    private void requestSystemMsg() {
        Map<String, String> map = new HashMap<>();
        // ident "system" selects system messages, sent together with the user's id and token.
        map.put("ident", "system");
        map.put("user_id", mApp.getUser_id());
        map.put("token", mApp.getToken());
        mRequestQueue.add(new PlatRequest(getActivity(), "https://www.helpplatform.example/index.php?g=Client&m=Msg&a=index", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The whole body is parsed with Gson before the code is checked.
                FileMessageEntity entity = new Gson().fromJson(s, FileMessageEntity.class);
                if (entity.getCode() == 0) {
                    // On code 0 this answer replaces the old rows; any other code leaves the list
                    // as it was and shows no message.
                    list.clear();
                    list.addAll(entity.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        }));
    }
}
