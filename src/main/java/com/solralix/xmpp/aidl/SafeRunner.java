package com.solralix.xmpp.aidl;

public final class SafeRunner
{
  public static boolean enabled = true;
  private static int sequence = 0;

  /**
   * Runs the runnable and discards any Throwable, including Errors, so the caller never sees a
   * failure.
   */
  public static void runSafely( final Runnable runnable )
  {
    try {
      runnable.run();
    }
    catch (Throwable ex) {
      // any failure of the runnable is deliberately swallowed
    }
  }

}
