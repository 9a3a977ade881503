package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the server API's BukkitScheduler: sync tasks run as the server's time passes, 20
 * ticks to a second.
 */
public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<Task>();
	private long now;
	private int ids;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable run, long delay) {
		return scheduleSyncRepeatingTask(plugin, run, delay, 0);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable run, long delay, long period) {
		tasks.add(new Task(plugin, run, now + delay, period, ++ids));
		return ids;
	}

	public void cancelTask(int id) {
		for(Task task : new ArrayList<Task>(tasks)) {
			if(task.id == id) {
				tasks.remove(task);
			}
		}
	}

	public void cancelTasks(Plugin plugin) {
		for(Task task : new ArrayList<Task>(tasks)) {
			if(task.plugin == plugin) {
				tasks.remove(task);
			}
		}
	}

	/**
	 * Lets the given number of ticks pass at once, running each task when it is due; a task's
	 * exception is printed and the server goes on.
	 */
	public void tick(long ticks) {
		// Time passes only through this method, not on its own as on a Bukkit server.
		for(long end = now + ticks; now < end; ) {
			now++;
			for(Task task : new ArrayList<Task>(tasks)) {
				if(task.due <= now && tasks.contains(task)) {
					if(task.period > 0) {
						task.due += task.period;
					} else {
						tasks.remove(task);
					}
					try {
						task.run.run();
					} catch(RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private static class Task {
		private final Plugin plugin;
		private final Runnable run;
		private long due;
		private final long period;
		private final int id;

		private Task(Plugin plugin, Runnable run, long due, long period, int id) {
			this.plugin = plugin;
			this.run = run;
			this.due = due;
			this.period = period;
			this.id = id;
		}
	}
}
