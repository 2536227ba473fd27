/*
 * Provides one shared thread pool whose threads are named in creation order.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 共享线程池<br>
 * <ul>
 * <li>超出队列容量的任务将被丢弃</li>
 * </ul>
 */
public final class TaskExecutor {
	private final static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
			15);
	private final static ThreadFactory threadFactory = new TaskThreadFactory();

	/**
	 * Threads grow past the 10 core threads only when the 15-slot queue is full; with 15 threads
	 * busy and the queue full, DiscardPolicy silently drops new tasks, and threads above the core
	 * count exit after 10 seconds idle.
	 */
	public final static ExecutorService executor = new ThreadPoolExecutor(10,
			15, 10, TimeUnit.SECONDS, workQueue, threadFactory,
			new ThreadPoolExecutor.DiscardPolicy());

	private static final class TaskThreadFactory implements ThreadFactory {
		private final AtomicInteger threadCounter = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			// Threads are named Task #1, Task #2 and so on, counted across every thread this
			// factory makes.
			Thread thread = new Thread(r, "Task #"
					+ threadCounter.getAndIncrement());
			thread.setPriority(Thread.NORM_PRIORITY);
			return thread;
		}
	}
}
