// Stand-in for the RongCloud IM SDK (not served; a chat service that can't be reached here): the chat
// screen that startConversation() opens (rong://<package>/conversation/<type>?targetId=..&title=..).
// It shows the title and the messages sent in the conversation; a sent message is kept in RongIM.
package io.rong.imkit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imlib.model.Conversation;

/**
 * Builds its screen in code: finds or creates the conversation named by the launching URI, lists
 * that conversation's messages and appends sent text.
 */
public class ConversationActivity extends Activity {
    private Conversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        String targetId = uri.getQueryParameter("targetId");
        String title = uri.getQueryParameter("title");
        conversation = RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, targetId);
        if (conversation == null) {
            conversation = new Conversation(Conversation.ConversationType.PRIVATE, targetId, title);
            RongIM.getInstance().getConversationList().add(0, conversation);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView tvTitle = new TextView(this);
        tvTitle.setText(conversation.getConversationTitle());
        root.addView(tvTitle);
        ListView listView = new ListView(this);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, conversation.getMessages());
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        final EditText etMessage = new EditText(this);
        bar.addView(etMessage, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button btSend = new Button(this);
        btSend.setText("发送");
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etMessage.getText().toString().trim();
                if (text.length() > 0) {
                    // The text is only added to the in-memory conversation; the real chat screen
                    // sends it through RongCloud's server.
                    conversation.getMessages().add(text);
                    adapter.notifyDataSetChanged();
                    etMessage.setText("");
                }
            }
        });
        bar.addView(btSend);
        root.addView(bar);
        setContentView(root);
    }
}
