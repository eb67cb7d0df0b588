/*
 * Shows a drop-down list of text entries below an anchor view and turns a tap on an entry into a
 * command. addAction and cleanAction change the entries and only mark the list dirty. showMenu
 * rebuilds the list adapter from the entries when dirty, then shows the popup. A tap dismisses the
 * popup, passes the entry's key id to the SDK's JNI call, notifies the optional listener, and then
 * calls comdEndDo on the current BrivatoCadFilesActivity if one exists.
 */
package com.brivato.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivato.android.BrivatoCadFilesActivity;
import com.brivato.android.BrivatoMResource;
import com.brivato.android.BrivatoSDK;

import java.util.ArrayList;

public class BrivatoTitlePopup extends PopupWindow {

    private Context mContext;
    private ListView mListView;
    /**
     * Set when the entries have changed since the adapter was last built. It starts false.
     */
    private boolean mIsDirty;
    private OnItemOnClickListener mItemOnClickListener;
    /**
     * Entries in display order. The adapter built in populateActions reads this list directly.
     */
    private ArrayList<BrivatoTitlePopupItem> mActionItems = new ArrayList<BrivatoTitlePopupItem>();

    public BrivatoTitlePopup(Context context) {
        super(context);
        mContext = context;
        // Fixed width in pixels, while the height follows the content.
        setWidth(200);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A background is set so that, on older platform versions, a touch outside the popup or
        // the back key dismisses it.
        setBackgroundDrawable(new BitmapDrawable());
        View view = LayoutInflater.from(mContext).inflate(
                BrivatoMResource.getIdByName(mContext, "R.layout.cadmain_title_popup"), null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(view);

        // Must run after setContentView, because it finds the list inside that content view.
        initUI();
    }

    private void initUI() {
        mListView = (ListView) getContentView().findViewById(
                BrivatoMResource.getIdByName(mContext, "R.id.title_list"));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the command runs. The command, the listener and
                // comdEndDo then follow in that order.
                dismiss();
                BrivatoTitlePopupItem item = (BrivatoTitlePopupItem) parent.getItemAtPosition(position);
                // Entries built without a key code carry 0 here.
                int keyCode = item.mKeyId;
                BrivatoSDK.getInstance(mContext).getJNIMethodCall().OnClickCommandKeyWord(keyCode);
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(item, position);
                }
                if (BrivatoCadFilesActivity.instance != null) {
                    BrivatoCadFilesActivity.instance.comdEndDo();
                }
            }
        });
    }

    public void showMenu(View anchor) {
        // If no entries were ever added, the flag stays false, so no adapter is set and the popup
        // shows an empty list.
        if (mIsDirty) {
            populateActions();
        }
        showAsDropDown(anchor);
    }

    private void populateActions() {
        // Cleared first. Each later addAction or cleanAction sets it again, so the next showMenu
        // rebuilds.
        mIsDirty = false;
        mListView.setAdapter(new BaseAdapter() {

            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = null;
                // A recycled row is reused as it is and only its text changes. A new row is a
                // centred white 14 sp label with 15 px padding above and below.
                if (convertView == null) {
                    view = new TextView(mContext);
                    view.setTextColor(mContext.getResources().getColor(android.R.color.white));
                    view.setTextSize(14);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    view.setPadding(0, 15, 0, 15);
                    view.setGravity(Gravity.CENTER);
                } else {
                    view = (TextView) convertView;
                }
                BrivatoTitlePopupItem item = mActionItems.get(position);
                // A null title throws NullPointerException here.
                view.setText(item.mTitle.toString().trim());
                return view;
            }

            public long getItemId(int position) {
                // The id is simply the row position.
                return position;
            }

            public Object getItem(int position) {
                return mActionItems.get(position);
            }

            public int getCount() {
                return mActionItems.size();
            }
        });
    }

    public void addAction(BrivatoTitlePopupItem action) {
        // Null entries are ignored and do not mark the list dirty.
        if (action != null) {
            mActionItems.add(action);
            mIsDirty = true;
        }
    }

    public void cleanAction() {
        // Clearing an already empty list leaves the flag as it was.
        if (!mActionItems.isEmpty()) {
            mActionItems.clear();
            mIsDirty = true;
        }
    }

    public BrivatoTitlePopupItem getAction(int position) {
        // Positions out of range, negative or at least the entry count, return null instead of
        // throwing.
        if (position < 0 || position >= mActionItems.size()) return null;
        return mActionItems.get(position);
    }

    public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
        this.mItemOnClickListener = onItemOnClickListener;
    }

    public interface OnItemOnClickListener {
        public void onItemClick(BrivatoTitlePopupItem item, int position);
    }
}
