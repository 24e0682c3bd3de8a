/*
 * Builds ViewModel objects from two providers: each get() first asks controllerProvider for a
 * Controller, then flowProvider for the secondary state flow, and hands both to createViewModel.
 * Neither value is kept here, so how many Controllers or flows exist depends only on what the
 * providers return.
 */
package app.di;

import inject.Factory;

import kotlinx.coroutines.flow.r_2;

import model.Resource;

import provider.Provider;

public final class ViewModelFactory implements Factory<ViewModel> {
  private final Provider<Controller> controllerProvider;

  private final Provider<r_2<Resource<SecondaryState>>> flowProvider;

  public ViewModelFactory(Provider<Controller> controllerProvider,
      Provider<r_2<Resource<SecondaryState>>> flowProvider) {
    this.controllerProvider = controllerProvider;
    this.flowProvider = flowProvider;
  }

  public static ViewModelFactory create(Provider<Controller> controllerProvider,
      Provider<r_2<Resource<SecondaryState>>> flowProvider) {
    return new ViewModelFactory(controllerProvider, flowProvider);
  }

  public static ViewModel createViewModel(Controller controller, r_2<Resource<SecondaryState>> flow) {
    return new ViewModel(controller, flow);
  }

  @Override
  public ViewModel get() {
    return createViewModel(controllerProvider.get(), flowProvider.get());
  }
}
