/*
 * Static builders for three dialogs. The first is a date picker that writes its choice into a
 * TextView. The second is a plain list that writes the chosen city. The third is a titled list
 * with coloured items, which closes itself before passing the click on.
 */
package com.belnotec.helpplatform.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 常用选择对话框
 */
public class DialogUtil {

    /** 选日期，结果以 yyyy-MM-dd 写入textView */
    public static void showTimeDialog(Context context, final TextView textView) {
        // The picker opens on the current date.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months start at 0, hence the +1; e.g. month 0 and day 5 give "-01-05"
                // after the year.
                textView.setText(String.format(Locale.US, "%d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** 选城市，选中的名称写入textView后回调listener */
    public static void showCityDialog(Context context, final String[] cities, final TextView textView,
                                      final View.OnClickListener listener) {
        // which is an index into cities, so it must be the same array that is passed to setItems.
        new AlertDialog.Builder(context).setItems(cities, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textView.setText(cities[which]);
                dialog.dismiss();
                // listener must not be null, and it is called with textView as the clicked view.
                listener.onClick(textView);
            }
        }).show();
    }

    /** 带标题的选项列表，选项文字用颜色资源color，点选后关闭并回调listener */
    public static void showSelecListtDialog(final Context context, String title, String[] items, final int color,
                                            final AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(context);
        // The platform's one-line row layout has a TextView as its root, which makes the cast in
        // getView valid.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // color is a colour resource id, looked up each time a row is bound.
                view.setTextColor(context.getResources().getColor(color));
                return view;
            }
        });
        // The dialog is created before the click listener is set, so the listener can close it.
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(listView).create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The dialog is dismissed first, then the original parent, view, position and id
                // are passed on.
                listener.onItemClick(parent, view, position, id);
            }
        });
        dialog.show();
    }
}
