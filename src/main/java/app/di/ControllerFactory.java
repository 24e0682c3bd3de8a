/*
 * Same pattern for Controller: create() returns one shared factory, and every get() or
 * createController() call constructs a fresh Controller.
 */
package app.di;

import inject.Factory;

public final class ControllerFactory implements Factory<Controller> {

  public static ControllerFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static Controller createController() {
    return new Controller();
  }

  @Override
  public Controller get() {
    return createController();
  }

  private static final class SingletonHolder {
    private static final ControllerFactory INSTANCE = new ControllerFactory();
  }
}
