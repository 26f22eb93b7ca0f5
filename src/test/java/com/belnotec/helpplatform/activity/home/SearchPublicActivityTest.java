/*
 * Checks the public search screen against the stub's own data. `held` computes the expected titles
 * straight from StubServer state, `search` types a keyword and fires the keyboard's search action,
 * and `waitForTitles` polls until the titles a list shows equal that expectation. Both sides are
 * sorted, so the order the server returns rows in does not matter.
 */
package com.belnotec.helpplatform.activity.home;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.belnotec.helpplatform.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SearchPublicActivityTest extends HomeScreens {

    /** The titles of the public records of the collection (published states) that hold kd, sorted. */
    static List<String> held(String collection, String states, String kd) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : StubServer.state().getAsJsonArray(collection)) {
            JsonObject o = e.getAsJsonObject();
            // states is a string of status codes, so a one-character status matches when the
            // string contains it; for example "2345" accepts "3" but rejects "1".
            if (states.contains(o.get("status").getAsString()) && o.get("title").getAsString().contains(kd)) {
                out.add(o.get("title").getAsString());
            }
        }
        Collections.sort(out);
        return out;
    }

    static void search(SearchPublicActivity a, String kd) {
        EditText et = (EditText) a.findViewById(R.id.search_public_et_title);
        et.setText(kd);
        // Calling onEditorAction with IME_ACTION_SEARCH runs the field's action listener as the
        // keyboard's search key would.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static void waitForTitles(final ListView lv, final int textId, final List<String> expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> shown = PublicProjectActivityTest.column(lv, textId);
                Collections.sort(shown);
                return shown.equals(expected);
            }
        });
    }

    @Test
    public void keywordFindsProjectsThenActivitiesAndNoMatchShowsEmpty() throws Exception {
        SearchPublicActivity a = fromHome(R.id.home_et_title_search, SearchPublicActivity.class);
        ListView pro = PublicProjectActivityTest.list(a, R.id.search_public_listview_project);
        ListView act = PublicProjectActivityTest.list(a, R.id.search_public_listview_active);

        search(a, "凉山");
        List<String> projects = held("projects", "2345", "凉山");
        // Requiring two matches keeps the comparison from passing on an empty expectation.
        assertEquals(2, projects.size());
        waitForTitles(pro, R.id.item_public_project_tv_title, projects);
        assertEquals(View.GONE, a.findViewById(R.id.search_pub_proact_center_no_data).getVisibility());

        a.findViewById(R.id.search_public_tv_active).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_public_listview_active).getVisibility());
        search(a, "社区");
        // Activities count status "1" as public, which projects do not.
        List<String> activities = held("activities", "12345", "社区");
        assertEquals(2, activities.size());
        waitForTitles(act, R.id.item_public_active_tv_title, activities);
        assertFalse(PublicProjectActivityTest.column(act, R.id.item_public_active_tv_title).contains("府南河绿道植树"));

        a.findViewById(R.id.search_public_tv_project).performClick();
        search(a, "火星移民");
        waitForToast("没有与关键字相关的项目");
        // Subtracting header and footer views leaves the number of data rows, which must be zero
        // after a search that finds nothing.
        assertEquals(0, pro.getAdapter().getCount() - pro.getHeaderViewsCount() - pro.getFooterViewsCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_pub_proact_center_no_data).getVisibility());
    }
}
