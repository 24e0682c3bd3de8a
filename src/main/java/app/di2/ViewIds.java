/*
 * Holds four fixed view identifiers: door image, message text, next button and message box.
 */
package app.di2;

public final class ViewIds {
  public static final int imgDoorId = 2131230825;

  public static final int txtMsgId = 2131231333;

  public static final int btnNextId = 2131231354;

  public static final int msgBoxId = 2131231638;
}
