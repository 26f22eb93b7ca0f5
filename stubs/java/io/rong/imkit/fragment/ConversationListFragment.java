// Stand-in for the RongCloud IM SDK (not served; a chat service that can't be reached here): the list
// of recent conversations (those opened with RongIM.startConversation), newest first; an item opens
// its chat screen again. Each is shown under the name that the app's UserInfoProvider gives for its
// user id (asked off the main thread, as the SDK does), else under its title.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    private ArrayAdapter<String> adapter;

    /**
     * The uri is stored but never read, so this stub lists every conversation whatever types the
     * uri names; RongCloud's fragment shows only the conversation types listed in it.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = RongIM.getInstance().getConversationList().get(position);
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getTargetId(), conversation.getConversationTitle());
            }
        });
        return listView;
    }

    /**
     * This stub rebuilds the list only on resume and after a name lookup, whereas RongCloud's
     * fragment also updates it as messages arrive.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
        final RongIM.UserInfoProvider provider = RongIM.getUserInfoProvider();
        if (provider == null) {
            return;
        }
        final List<Conversation> conversations = new ArrayList<Conversation>(RongIM.getInstance().getConversationList());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final Conversation conversation : conversations) {
                    final UserInfo info = provider.getUserInfo(conversation.getTargetId());
                    if (info != null && info.getName() != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                conversation.setConversationTitle(info.getName());
                                refresh();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private void refresh() {
        adapter.clear();
        List<Conversation> conversations = RongIM.getInstance().getConversationList();
        for (Conversation conversation : conversations) {
            List<String> messages = conversation.getMessages();
            adapter.add(messages.isEmpty() ? conversation.getConversationTitle()
                    : conversation.getConversationTitle() + "\n" + messages.get(messages.size() - 1));
        }
    }
}
