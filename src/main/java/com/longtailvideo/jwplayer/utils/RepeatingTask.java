/*
 * Runs tick() on one background thread, sleeping intervalMs milliseconds between calls, until
 * stop() interrupts it. stop() blocks in wait() until run() reaches its finally block and calls
 * notifyAll(), so stop() returns only after the loop has ended.
 */
package com.longtailvideo.jwplayer.utils;

public abstract class RepeatingTask implements Runnable {
	private final int intervalMs;
	private Thread thread;
	
	public RepeatingTask(int intervalMs) {
		this.intervalMs = intervalMs;
	}
	
	public void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}
	
	public synchronized void stop() {
		if (thread != null) {
			thread.interrupt();
			thread = null;
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected abstract void tick();
	
	@Override
	public void run() {
		try {
			while (thread != null) {
				tick();
				try {
					Thread.sleep(intervalMs);
				} catch (InterruptedException e) {
					// An interrupt during tick() leaves the flag set, so the next sleep throws at
					// once and the loop still ends here.
					break;
				}
			}
		} finally {
			synchronized (this) {
				// A tick that throws ends the thread too; stop() then has nothing to wait for.
				if (thread == Thread.currentThread())
					thread = null;
				notifyAll();
			}
		}
	}
}
