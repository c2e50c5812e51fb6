/*
 * Builds the "more actions" menu for one SIP call, currently a transfer item and an add-call item,
 * each enabled or disabled from the call's state in CmmSIPCallManager. init fills the items for a
 * call id, getView marks each row enabled or disabled and attaches a click listener, and clicks
 * are forwarded to SipInCallActivity when the adapter's context is one, which then dismisses the
 * menu dialog. notifyCallStatusChanged rebuilds the items when a call's state changes.
 */
package com.belrozo.videobox.view.sip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import us.zoom.androidlib.widget.ZMMenuAdapter;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.videomeetings.R;

public class SipBtnActionMoreAdapter extends ZMMenuAdapter<SipBtnActionMoreAdapter.SipCallActionItem> {

	/**
	 * Also used to resolve strings and as the SipInCallActivity that receives menu clicks.
	 */
	private Context mContext;

	/**
	 * The call the current items were built for; notifyCallStatusChanged compares incoming ids
	 * against it.
	 */
	private String mCallId;

	public SipBtnActionMoreAdapter(Context context) {
		super(context, false);
        mContext = context;
		setShowSelectedStatus(false);
	}

	/**
	 * Clears existing items first, so calling this again rebuilds the menu from fresh call state
	 * rather than adding duplicates.
	 */
	public void init(String callId) {
		super.clear();
		mCallId = callId;
		CmmSIPCallManager callManager = CmmSIPCallManager.getInstance();
		CmmSIPCallItem mCalls = callManager.getCallItemByCallID(mCallId);
		boolean isCalling = callManager.isInCall(mCalls);
		boolean isHold = callManager.isInHold(mCalls);
        boolean isAccepted = callManager.isAccepted(mCalls);
        boolean isTransfering = callManager.isTransferring(mCalls);
        // Comes from isInMaxCallsCount and is one of the conditions for both actions.
        boolean isOnline = callManager.isInMaxCallsCount();
        boolean tranfering = callManager.hasOtherTransfering(mCalls);
        // Both actions need the call not to be transferring, to be in call, held or accepted, and
        // isInMaxCallsCount to be true.
        boolean cangoTransferOrAddcall = !isTransfering && (isCalling || isHold || isAccepted) && isOnline;

        SipCallActionItem transfer = new SipCallActionItem(SipCallActionType.TRANSFER, mContext.getResources().getString(R.string.zm_sip_transfer_31432));
        // Transfer additionally needs no other call to be transferring; add call does not check
        // this.
        transfer.isEnable = cangoTransferOrAddcall && !tranfering;
        // Items are added even when disabled, so the menu always has two rows: transfer at 0 and
        // add call at 1.
        addItem(transfer);

        SipCallActionItem add = new SipCallActionItem(SipCallActionType.ADD_CALL, mContext.getResources().getString(R.string.zm_sip_add_call_26673));
        add.isEnable = cangoTransferOrAddcall;
        addItem(add);

	}

    /**
     * True if at least one item is enabled; false when every item is disabled or there are no
     * items.
     */
    public boolean isEnable() {
        int cnt = getCount();
        for(int i = 0; i < cnt; i++) {
            SipCallActionItem item = getItem(i);
            if (item.isEnable) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // An empty placeholder view is returned so the list never receives null.
        if (view == null) {
            return new View(mContext);
        }
        // The listener stores only the position and looks up the item when clicked, so it acts on
        // whatever item sits there after a rebuild.
        view.setOnClickListener(new ItemClickListener(position));

        SipCallActionItem item = getItem(position);
        if(item != null) {
            // Disabled rows are shown as disabled, and the click listener below also ignores them.
            view.setEnabled(item.isEnable);
            view.setBackgroundResource(R.drawable.zm_sip_listitem_onlight_selector);
        }

        return view;
    }

    @Override
    public SipCallActionItem getItem(int position) {
        return (SipCallActionItem) super.getItem(position);
    }

	private class ItemClickListener implements View.OnClickListener {

		private int mIndex = 0;

		public ItemClickListener(int index) {
			this.mIndex = index;
		}

		@Override
		public void onClick(View v) {

			SipCallActionItem curditem = getItem(this.mIndex);
            if (!curditem.isEnable) {
                return;
            }

            // Each action calls the matching SipInCallActivity handler and then closes the menu
            // dialog; with any other context nothing happens.
            switch (curditem.getAction()) {
                case SipCallActionType.TRANSFER :
                    if (mContext instanceof SipInCallActivity) {
                        ((SipInCallActivity)mContext).onClickTxtTransfer();
                        ((SipInCallActivity)mContext).dismissMoreActionListDialog();
                    }
                    break;
                case SipCallActionType.HOLD:
                    if (mContext instanceof SipInCallActivity) {
                        ((SipInCallActivity)mContext).onClickTxtHold();
                        ((SipInCallActivity)mContext).dismissMoreActionListDialog();
                    }
                    break;
                case SipCallActionType.ADD_CALL:
                    if (mContext instanceof SipInCallActivity) {
                        ((SipInCallActivity)mContext).onClickTxtAddCall();
                        ((SipInCallActivity)mContext).dismissMoreActionListDialog();
                    }
                    break;
            }
		}
	}

    /**
     * A null id or one that differs from the current call closes the dialog; the items are rebuilt
     * and the list refreshed either way.
     */
    public void notifyCallStatusChanged(String cid) {
        if (cid == null || !cid.equals(mCallId)) {
            // call not found
            if (mContext instanceof SipInCallActivity) {
                ((SipInCallActivity)mContext).dismissMoreActionListDialog();
            }
        }
        init(cid);
        notifyDataSetChanged();
    }


    public static class SipCallActionType {
        public static final int TRANSFER = 1;
        public static final int HOLD = 2;
        public static final int ADD_CALL = 3;
    }

    /**
     * Menu entry whose action is one of the SipCallActionType constants; isEnable is set by init.
     */
    public static class SipCallActionItem extends ZMSimpleMenuItem {

        public boolean isEnable;

        public SipCallActionItem( int action, String label ) {
            super( action, label );
        }

    }
}
