/*
 * Runs queued ICNThreadMsg tasks on one background HandlerThread. sendMsg adds a task to a
 * synchronized list and posts an empty Message; handleMessage then drains the whole list, taking
 * the newest task first. Queued tasks can be withdrawn before they run, either individually or by
 * type and tile id.
 */
package vallavia.cenmapsdk.android.control;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import vallavia.cenmapsdk.android.control.CNMapCoreEngine.TileMapID;
import vallavia.cenmapsdk.android.control.CNMapMgr.MyDtmMapMsg;
import vallavia.cenmapsdk.android.control.CNMapMgr.MyDtmTileMsg;

import java.util.ArrayList;

class CNDtmThreadMgr {
	private HandlerThread mMsgMgrThread = null;
	private MsgMgrThreadHandler mMsgMgrThreadHandler = null;

	public int init() {

		mMsgMgrThread = new HandlerThread("vallavia_msgmgrthread");
		// The thread must be started before getLooper() can hand its looper to the handler.
		mMsgMgrThread.start();

		mMsgMgrThreadHandler = new MsgMgrThreadHandler(
				mMsgMgrThread.getLooper());

		return 0;
	}

	public int destory() {

		// Quitting the looper discards Messages still pending; tasks left in the list are not run.
		mMsgMgrThread.quit();
		mMsgMgrThread = null;

		return 0;
	}

	public int start() {

		return 0;
	}

	public int stop() {

		return 0;
	}

	public boolean removeMsg(ICNThreadMsg msg) {
		return mMsgMgrThreadHandler.removeMsg(msg);
	}

	public void removeAllMsgExceptMyDtmMapMsg(ArrayList<TileMapID> listTileID) {
		mMsgMgrThreadHandler.removeAllMsgExceptMyDtmMapMsg(listTileID);
	}

	public void sendMsg(ICNThreadMsg msg) {
		mMsgMgrThreadHandler.pushMsg(msg);

		// The Message carries no data; it only wakes the thread, which then drains the list.
		Message threadmsg = mMsgMgrThreadHandler.obtainMessage();
		threadmsg.sendToTarget();
	}

	private class MsgMgrThreadHandler extends Handler {
		private ArrayList<ICNThreadMsg> mMsgList = new ArrayList<ICNThreadMsg>();

		public MsgMgrThreadHandler() {

		}

		public MsgMgrThreadHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Takes from the end, so tasks run newest first; returns null when the list is empty.
		 */
		public synchronized ICNThreadMsg popMsg() {
			ICNThreadMsg hICNThreadMsg = null;
			int nIndex = mMsgList.size() - 1;

			if (nIndex < 0)
				return null;

			hICNThreadMsg = mMsgList.get(nIndex);
			mMsgList.remove(nIndex);

			return hICNThreadMsg;
		}

		public synchronized void pushMsg(ICNThreadMsg msg) {
			mMsgList.add(msg);
		}

		public synchronized boolean removeMsg(ICNThreadMsg msg) {
			for (int i = 0; i < mMsgList.size(); i++) {
				ICNThreadMsg mymsg = mMsgList.get(i);
				// Compared by identity, so only this exact object is removed.
				if (mymsg == msg) {
					mMsgList.remove(i);
					return true;
				}
			}

			return false;
		}

		/**
		 * Removes every message that is not a MyDtmMapMsg, except tile messages whose tile is in
		 * the list. A null list removes every tile message.
		 */
		public synchronized void removeAllMsgExceptMyDtmMapMsg(
				ArrayList<TileMapID> listTileID) {
			for (int i = 0; i < mMsgList.size(); i++) {
				ICNThreadMsg mymsg = mMsgList.get(i);
				if (mymsg instanceof MyDtmMapMsg) {
					continue;
				} else if (mymsg instanceof MyDtmTileMsg) {
					MyDtmTileMsg msg = ((MyDtmTileMsg) mymsg);
					int j = 0;
					if (listTileID != null) {
						for (; j < listTileID.size()
								&& msg.mTileMapID.equals(listTileID.get(j)) == false; j++)
							;
					}
					if (listTileID == null || j == listTileID.size()) {
						// Dropped tile messages get mDtmDownloadAction cleared as well as being
						// removed from the queue.
						msg.mDtmDownloadAction = false;
						// Stepping i back keeps the element that shifted into slot i from being
						// skipped.
						mMsgList.remove(i--);
					}
				} else {
					mMsgList.remove(i--);
				}
			}
		}

		public synchronized void clearMsg() {
			mMsgList.clear();
		}

		public synchronized int getMsgCount() {
			return mMsgList.size();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			ICNThreadMsg thread_msg = null;
			// One Message can run many tasks, including ones pushed while this loop runs, so later
			// wake-ups may find the list already empty.
			for (thread_msg = popMsg(); thread_msg != null; thread_msg = popMsg()) {

				Log.e("CNDtmThreadMgr", "msg run start");
				thread_msg.run();
				Log.e("CNDtmThreadMgr", "msg run end");
			}
		}
	}
}
