/*
 * Runs queued ICNThreadMsg tasks on a fixed pool of eight worker HandlerThreads, coordinated by
 * one manager HandlerThread. sendMsg adds a task to a shared list and wakes the manager, whose
 * handler pops tasks and hands each to a worker whose active flag is clear. The worker runs the
 * task and then clears its flag. init must run before sendMsg or removeMsg, since it creates every
 * thread and handler.
 */
package vallavia.cenmapsdk.android.control;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

class CNThreadMgr {
	//处理消息的线程数量
	private static int THREAD_MAX_COUNT = 8;
	
	//线程
	private HandlerThread[] mMsgThreads = null;
	/**
	 * Each handler's active flag marks its worker as busy; the manager thread sets it and the
	 * worker clears it.
	 */
	private MsgThreadHandler[] mMsgThreadHandlers = null;
	
	//线程管理
	private HandlerThread mMsgMgrThread = null;
	private MsgMgrThreadHandler mMsgMgrThreadHandler = null;
	
	
	CNThreadMgr() {
		mMsgThreads = new HandlerThread[THREAD_MAX_COUNT];
		mMsgThreadHandlers = new MsgThreadHandler[THREAD_MAX_COUNT];
	}
	
	public int init() {
		for (int i = 0; i < THREAD_MAX_COUNT; i++) {
			mMsgThreads[i] = new HandlerThread("vallavia_msgthread"+i);
			mMsgThreads[i].start();
			mMsgThreadHandlers[i] = new MsgThreadHandler(mMsgThreads[i].getLooper());
		}

		//线程管理
		mMsgMgrThread = new HandlerThread("vallavia_msgmgrthread");
		mMsgMgrThread.start();
		mMsgMgrThreadHandler = new MsgMgrThreadHandler(mMsgMgrThread.getLooper());
		
		return 0;
	}
	
	public int destory() {

		for (int i = 0; i < THREAD_MAX_COUNT; i++) {
			mMsgThreads[i].quit();
			mMsgThreads[i] = null;
		}
		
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
	
	/**
	 * Every call posts one wake-up message, so several sends can produce extra wake-ups that find
	 * the list empty and return at once.
	 */
	public void sendMsg(ICNThreadMsg msg) {
		mMsgMgrThreadHandler.pushMsg(msg);
		
		Message threadmsg;
		
		threadmsg = mMsgMgrThreadHandler.obtainMessage();
		threadmsg.sendToTarget();
		
	}
	
	/**
	 * Returns the lowest index whose worker is not active, or -1 when all eight are busy.
	 */
	protected int findIdleThread() {
		int i = 0;
		
		for (; i <THREAD_MAX_COUNT; i++) {
			if (mMsgThreadHandlers[i].isActived() == false) {
				break;
			}
		}
		
		if (i == THREAD_MAX_COUNT) {
			return -1;
		}
		
		return i;
	}
	
	private class MsgThreadHandler extends Handler {
		//消息
		private ICNThreadMsg mThreadMsg = null;
		
		private boolean mActived = false;
		
		public MsgThreadHandler() {
			mActived = false;
		}
		
		public MsgThreadHandler(Looper looper) {
			super(looper);
		}
		
		public synchronized boolean isActived() {
			return mActived;
		}
		
		public synchronized void enableActived() {
			mActived = true;
		}
		
		public synchronized void diableActived() {
			mActived = false;
		}
		
		public synchronized void setThreadMsg(ICNThreadMsg msg) {
			mThreadMsg = msg;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (mThreadMsg != null) {
				mThreadMsg.run();
			}
			
			mThreadMsg = null;
			
			// Clearing the flag after run returns is what makes this worker eligible again in
			// findIdleThread.
			diableActived();
		}
		
	}
	
	private class MsgMgrThreadHandler  extends Handler {
		//消息
		private ArrayList<ICNThreadMsg> mMsgList = new ArrayList<ICNThreadMsg>();
		
		public MsgMgrThreadHandler() {
		}
		
		public MsgMgrThreadHandler(Looper looper) {
			super(looper);
		}
		
		public synchronized ICNThreadMsg popMsg() {
			int count = 0;
			
			count = mMsgList.size();
			if ((count - 1) < 0) {
				return null;
				
			}
			
			ICNThreadMsg msg = null; 
			
			// Takes the last added task, so pending tasks run newest first.
			msg = mMsgList.get(count - 1);
			mMsgList.remove(count - 1);
			
			return msg;
		}
		
		public synchronized void pushMsg(ICNThreadMsg msg) {
			mMsgList.add(msg);
			
		}
		
		public synchronized boolean removeMsg(ICNThreadMsg msg) {
			ICNThreadMsg mymsg = null;
			
			for (int i = 0; i < mMsgList.size(); i++) {
				mymsg = mMsgList.get(i);
				
				// Matches by reference, and only tasks still queued can be removed; one already
				// handed to a worker runs anyway.
				if (mymsg == msg) {
					mMsgList.remove(i);
					return true;
				}
				
			}
			
			return false;
			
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
			
			int count = 0;
			
			count = getMsgCount();
			
			while (count != 0) {
				int idlethread = -1;
				
				idlethread = findIdleThread();

				// 没有空闲线程时继续等待
				if (idlethread == -1) {
					// With all workers busy this loop polls the count again without waiting,
					// keeping the manager thread occupied until a worker frees.
					count = getMsgCount();
					continue;
				}

				ICNThreadMsg thread_msg = null;
				
				thread_msg = popMsg();
				if (thread_msg == null) {
					return;
				}
				
				MsgThreadHandler msgHandler;
				msgHandler = mMsgThreadHandlers[idlethread];
				// The worker is marked active before its task is set and posted, so the next loop
				// pass cannot choose it again.
				msgHandler.enableActived();
				msgHandler.setThreadMsg(thread_msg);
				
				Message threadmsg;
				
				threadmsg = msgHandler.obtainMessage();
				threadmsg.sendToTarget();
				
				count = getMsgCount();
			}
		}
		
	}

}
