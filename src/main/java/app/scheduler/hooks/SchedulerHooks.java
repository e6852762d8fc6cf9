package app.scheduler.hooks;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

/**
 * Optional hooks that replace schedulers when they are created or handed out. Both fields are
 * volatile, so a hook set on one thread is seen by callers on other threads.
 */
public final class SchedulerHooks {
  private static volatile Function<Callable<Scheduler>, Scheduler> initHook;
  private static volatile Function<Scheduler, Scheduler> scheduleHook;

  /**
   * Any Throwable the hook throws, checked or not, is passed to Exceptions.propagate, and what that returns is
   * thrown.
   */
  static <T, R> R applyHook(Function<T, R> f, T t) {
    try {
      return f.apply(t);
    } catch (Throwable ex) {
      throw Exceptions.propagate(ex);
    }
  }

  /**
   * An init hook must yield a scheduler. A null result is rejected here, not left for later use.
   */
  static Scheduler applyScheduleHook(Function<Callable<Scheduler>, Scheduler> f,
      Callable<Scheduler> t) {
    Scheduler e = applyHook(f, t);
    if (e == null) {
      throw new NullPointerException("Scheduler Callable returned null");
    }
    return e;
  }

  /**
   * Used when no init hook is set. The NullPointerException for a null result is thrown inside the
   * try, so it also goes through Exceptions.propagate.
   */
  static Scheduler createDefaultScheduler(Callable<Scheduler> t) {
    try {
      Scheduler e = t.call();
      if (e == null) {
        throw new NullPointerException("Scheduler Callable returned null");
      }
      return e;
    } catch (Throwable ex) {
      throw Exceptions.propagate(ex);
    }
  }

  /**
   * Passes the given scheduler through the schedule hook, if one is set.
   *
   * @param scheduler the default scheduler instance
   * @return the instance that will be used
   */
  public static Scheduler decorateScheduler(Scheduler scheduler) {
    if (scheduler == null) {
      throw new NullPointerException("scheduler == null");
    }
    // Read the volatile field once, so the null check and the call use the same hook.
    Function<Scheduler, Scheduler> f = scheduleHook;
    if (f == null) {
      return scheduler;
    }
    return applyHook(f, scheduler);
  }

  /**
   * Creates the scheduler from the given callable, through the init hook if one is set.
   *
   * @param defaultScheduler the default scheduler instance
   * @return the instance that will be used
   */
  public static Scheduler createScheduler(Callable<Scheduler> defaultScheduler) {
    if (defaultScheduler == null) {
      throw new NullPointerException("scheduler == null");
    }
    Function<Callable<Scheduler>, Scheduler> f = initHook;
    if (f == null) {
      return createDefaultScheduler(defaultScheduler);
    }
    return applyScheduleHook(f, defaultScheduler);
  }
}
