/*
 * Dialog that lists the PBX numbers from CmmSIPCallManager so the user can pick an outbound caller
 * ID. Tapping a row reports its position and number through DialogCallback.onItemSelected and
 * dismisses the dialog; the close icon or back key cancels it, which reports onCancel. The window
 * is sized to 90% of the screen width, and the callback is cleared after the window detaches.
 */
package com.belrozo.videobox.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import java.util.List;

import us.zoom.videomeetings.R;

public class SipOutboundCallerDialog extends Dialog{
    private ImageView mIvClose;
    private ListView mLvCallerId;
    private DialogCallback  mDialogCallback;

    /**
     * A selection dismisses the dialog, which does not run the cancel listener, so onCancel is
     * reported only for the close icon or back key.
     */
    public interface DialogCallback{
        void onItemSelected(int position, PTAppProtos.PBXNumber pbxNumber);
        void onCancel();
    }

    public SipOutboundCallerDialog(@NonNull Context context) {
        super(context,R.style.ZMDialog_Material_RoundRect_BigCorners);
    }

    public SipOutboundCallerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context,R.style.ZMDialog_Material_RoundRect_BigCorners);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zm_dialog_sip_outbound_caller_id);
        mIvClose = (ImageView)findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        mLvCallerId = (ListView)findViewById(R.id.lv_caller_id);
        mLvCallerId.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(null != mDialogCallback){
                    // The adapter returns elements of its PBXNumber list, so this cast holds.
                    mDialogCallback.onItemSelected(position,
                            (PTAppProtos.PBXNumber) mLvCallerId.getAdapter().getItem(position));
                }
                // dismiss rather than cancel, so a selection is not also reported as onCancel.
                dismiss();
            }
        });
        // The number list is read once, in the adapter's constructor; nothing here refreshes it
        // while the dialog is open.
        mLvCallerId.setAdapter(new CallerIdAdapter());

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(null != mDialogCallback){
                    mDialogCallback.onCancel();
                }
            }
        });

        initWindow();
    }

    private void initWindow() {
        Window dialogWindow = getWindow();
        DisplayMetrics m = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // 90% of the screen width
        p.width = (int) (m.widthPixels * 0.9);
        // On a 1080 px wide screen this sets a width of 972 px; the height keeps its existing
        // attribute value.
        dialogWindow.setAttributes(p);
    }

    /**
     * The callback is read when each event happens, so it can be set before or after show().
     */
    public void setDialogCallback(DialogCallback dialogCallback){
        mDialogCallback = dialogCallback;
    }


    /**
     * Backs the list with the PBX numbers from CmmSIPCallManager, binding each row's name and
     * number.
     */
    public class CallerIdAdapter extends BaseAdapter {
        private List<PTAppProtos.PBXNumber> list = null;

        public CallerIdAdapter() {
            init();
        }

        private void init() {
            list = CmmSIPCallManager.getInstance().getPBXNumberList();
        }

        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        private class ViewHolder {
            TextView tvName;
            TextView tvNumber;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse their ViewHolder, so findViewById runs only when a row is first
            // inflated.
            if (convertView == null) {
                // Inflating against parent without attaching gives the row the list's layout
                // params.
                convertView = getLayoutInflater().inflate(R.layout.zm_item_outbound_caller_id, parent, false);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.txtBuddyName);
                holder.tvNumber = (TextView) convertView.findViewById(R.id.txtCallNo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PTAppProtos.PBXNumber pBXNumber = list.get(position);
            holder.tvName.setText(pBXNumber.getName());
            holder.tvNumber.setText(pBXNumber.getNumber());

            return convertView;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the callback stops further events reaching the caller and drops the reference
        // to it. cancel() queues the cancel listener before dismiss() detaches the window, so the
        // callback is cleared after the queued listener has reported onCancel.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mDialogCallback = null;
            }
        });
    }
}
