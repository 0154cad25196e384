package com.obnonia.commonlibs.net;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A small AsyncTask: doInBackground runs on a shared pool, and onPostExecute, onCancelled and
 * onProgressUpdate run on the main thread. Unlike android.os.AsyncTask, every running task is kept
 * in a registry so cancelAll() can stop them, and clear() lets the same task be executed again.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private static final ExecutorService sExecutor = Executors
			.newCachedThreadPool(new ThreadFactory() {
				private int mCount = 0;

				@Override
				public synchronized Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "AsyncTask #" + (++mCount));
					thread.setDaemon(true);
					return thread;
				}
			});

	private static final Set<AsyncTask<?, ?, ?>> sLiveTasks = Collections
			.synchronizedSet(new HashSet<AsyncTask<?, ?, ?>>());

	private volatile Status mStatus = Status.PENDING;
	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private volatile Future<?> mFuture;
	// Bumped by clear() so results of an earlier run are not delivered to a later one.
	private volatile int mRun = 0;

	private static Handler mainHandler() {
		return new Handler(Looper.getMainLooper());
	}

	/**
	 * Cancels every task that has been executed and has not finished yet.
	 */
	public static void cancelAll() {
		List<AsyncTask<?, ?, ?>> tasks;
		synchronized (sLiveTasks) {
			tasks = new ArrayList<AsyncTask<?, ?, ?>>(sLiveTasks);
		}
		for (AsyncTask<?, ?, ?> task : tasks) {
			task.cancel(true);
		}
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final Status getStatus() {
		return mStatus;
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled.set(true);
		Future<?> future = mFuture;
		if (future != null) {
			return future.cancel(mayInterruptIfRunning);
		}
		return true;
	}

	/**
	 * Puts the task back to PENDING, not cancelled, so execute() may be called on it again.
	 */
	public void clear() {
		mRun++;
		mStatus = Status.PENDING;
		mCancelled.set(false);
		mFuture = null;
		sLiveTasks.remove(this);
	}

	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		if (mStatus != Status.PENDING) {
			throw new IllegalStateException("Cannot execute task: the task is "
					+ (mStatus == Status.RUNNING ? "already running." : "finished."));
		}
		mStatus = Status.RUNNING;
		sLiveTasks.add(this);
		final int run = mRun;

		onPreExecute();

		if (mCancelled.get()) {
			// Cancelled in onPreExecute: nothing runs, onCancelled follows on the main thread.
			postResult(run, null);
			return this;
		}
		FutureTask<Result> future = new FutureTask<Result>(new Callable<Result>() {

			@Override
			public Result call() throws Exception {
				return doInBackground(params);
			}
		}) {

			@Override
			protected void done() {
				Result result = null;
				try {
					result = get();
				} catch (ExecutionException e) {
					// doInBackground threw: rethrown on the main thread, as android.os.AsyncTask does.
					final Throwable cause = e.getCause();
					mainHandler().post(new Runnable() {

						@Override
						public void run() {
							throw new RuntimeException("An error occurred while executing doInBackground()", cause);
						}
					});
					return;
				} catch (CancellationException e) {
				} catch (InterruptedException e) {
				}
				postResult(run, result);
			}
		};
		mFuture = future;
		sExecutor.execute(future);
		return this;
	}

	protected final void publishProgress(final Progress... values) {
		if (mCancelled.get()) {
			return;
		}
		final int run = mRun;
		mainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (run == mRun && !mCancelled.get()) {
					onProgressUpdate(values);
				}
			}
		});
	}

	private void postResult(final int run, final Result result) {
		mainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (run != mRun) {
					return;
				}
				// Marked finished before the callbacks, so a callback may clear() and execute()
				// this task again.
				mStatus = Status.FINISHED;
				sLiveTasks.remove(AsyncTask.this);
				if (mCancelled.get()) {
					onCancelled(result);
				} else {
					onPostExecute(result);
				}
			}
		});
	}
}
