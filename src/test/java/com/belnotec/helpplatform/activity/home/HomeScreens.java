package com.belnotec.helpplatform.activity.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnotec.helpplatform.AppTest;
import com.belnotec.helpplatform.activity.base.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;


/** Opens screens as the user does (from the Home tab, by a click) and reads what their lists show. */
abstract class HomeScreens extends AppTest {

    /** Starts MainActivity (Home tab) and opens its entry viewId, which must start cls. */
    static <T extends Activity> T fromHome(int viewId, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(viewId).performClick();
        // Fails unless the click started cls.
        return next(main, cls);
    }

    /** The texts of a view and its children, joined by "|". */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // Empty texts add nothing, so rows never hold "||".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('|');
        }
        // Children are walked depth first, after the parent's own text.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Each row's texts as the list's adapter makes the row (header rows left out). */
    static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        // Only a ListView has header rows to skip.
        int from = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        for (int i = from; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(texts(list.getAdapter().getView(i, null, (ViewGroup) list)));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            // A fresh holder is created and bound for every item, so rows off screen are read too.
            RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            out.add(texts(h.itemView));
        }
        return out;
    }

    /** Waits until the list shows n rows. */
    static void waitForRows(final AdapterView<?> list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).size() == n;
            }
        });
    }

    /** Clicks row i (after the header rows) as a tap on it does. */
    static void clickRow(ListView list, int i) {
        // The position counts the headers; the id passed equals the position, as a tap gives.
        int p = i + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
    }
}
