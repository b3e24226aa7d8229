// Stand-in for Android-PickerView's OptionsPickerView, 3.x API (com.bigkoo.pickerview, not served
// here): a dialog with a title, cancel and submit, and three linked columns where choosing in one
// column refills the columns after it.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        /** The chosen index in each column, or -1 for a column with nothing in it. */
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String cancelText;
        private String titleText;
        private String submitText;
        private int dividerColor = Color.LTGRAY;
        private int textColorCenter = Color.BLACK;
        private int contentTextSize = 18;
        private final int[] selectOptions = new int[3];

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        /** Colour of the line between the title bar and the columns. */
        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /** Text colour of the chosen row in each column. */
        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        /** Row text size, in sp. */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        /** The rows chosen when the picker opens. */
        public Builder setSelectOptions(int option1, int option2, int option3) {
            selectOptions[0] = option1;
            selectOptions[1] = option2;
            selectOptions[2] = option3;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private final int[] selected = new int[3];
    private final Column[] columns = new Column[3];
    private List<?> options1;
    private List<?> options2;
    private List<?> options3;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    /** options2.get(i) holds the rows for row i of column 1; options3.get(i).get(j) for row j of column 2. */
    public void setPicker(List<?> options1, List<? extends List<?>> options2, List<? extends List<? extends List<?>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
    }

    public void show() {
        Context context = builder.context;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText(builder.cancelText);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView title = new TextView(context);
        title.setText(builder.titleText);
        title.setGravity(Gravity.CENTER);
        Button submit = new Button(context);
        submit.setText(builder.submitText);
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            if (size(0) > 0) {
                builder.listener.onOptionsSelect(index(0), index(1), index(2), v);
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        float density = context.getResources().getDisplayMetrics().density;
        View divider = new View(context);
        divider.setBackgroundColor(builder.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));

        LinearLayout wheels = new LinearLayout(context);
        System.arraycopy(builder.selectOptions, 0, selected, 0, 3);
        ListView[] lists = new ListView[3];
        for (int i = 0; i < 3; i++) {
            final int column = i;
            columns[i] = new Column(context, i);
            // In this stub each column is a plain ListView where a row is chosen only by a tap.
            // The library instead draws a scroll wheel whose centred row is the choice.
            lists[i] = new ListView(context);
            lists[i].setAdapter(columns[i]);
            lists[i].setOnItemClickListener((parent, view, position, id) -> select(column, position));
            wheels.addView(lists[i], new LinearLayout.LayoutParams(0, (int) (220 * density), 1));
        }
        refill();
        for (int i = 0; i < 3; i++) {
            lists[i].setSelection(selected[i]);
        }
        root.addView(wheels);

        dialog.setContentView(root);
        dialog.show();
    }

    private void select(int column, int position) {
        selected[column] = position;
        for (int c = column + 1; c < 3; c++) {
            selected[c] = 0;
        }
        refill();
    }

    /** Fills every column for the current choices; a choice past a column's end becomes 0. */
    private void refill() {
        for (int c = 0; c < 3; c++) {
            List<?> rows = rows(c);
            if (selected[c] < 0 || selected[c] >= size(c)) {
                selected[c] = 0;
            }
            columns[c].setNotifyOnChange(false);
            columns[c].clear();
            if (rows != null) {
                for (Object row : rows) {
                    columns[c].add(String.valueOf(row));
                }
            }
            columns[c].notifyDataSetChanged();
        }
    }

    private List<?> rows(int column) {
        if (column == 0) {
            return options1;
        }
        if (column == 1) {
            return child(options2, selected[0]);
        }
        return child(child(options3, selected[0]), selected[1]);
    }

    private static List<?> child(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size() ? (List<?>) list.get(index) : null;
    }

    private int size(int column) {
        List<?> rows = rows(column);
        return rows == null ? 0 : rows.size();
    }

    private int index(int column) {
        return size(column) > 0 ? selected[column] : -1;
    }

    /** One column's rows; the chosen row is shown in the centre text colour. */
    private class Column extends ArrayAdapter<String> {
        private final int column;

        Column(Context context, int column) {
            super(context, android.R.layout.simple_list_item_1);
            this.column = column;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTextSize(builder.contentTextSize);
            view.setTextColor(position == selected[column] ? builder.textColorCenter : Color.GRAY);
            return view;
        }
    }
}
