/*
 * Builds the object graph for the inquiry screens. AppComponentBuilder collects module instances,
 * and build() fills in defaults for the network, client, flow and view modules before handing all
 * nine to AppComponentImpl. Its constructor runs initialize() once, which chains provider fields
 * in dependency order: Moshi and the interceptors, then OkHttp and Retrofit, then the services,
 * launchers and view factories. The accessors a() to d() are the graph's outputs. b(), c() and d()
 * return a provider's value, while a() assembles a new w_2 from freshly built helpers on every
 * call.
 */
package app.di2;

import android.content.Context;
import android.net.Uri;

import com.jalrador.sdk2.inquiry.network.JsonAdapterBinding;
import com.jalrador.sdk2.inquiry.network.NetworkModule;
import com.jalrador.sdk2.inquiry.network.NetworkModule_InterceptorFactory;
import com.jalrador.sdk2.inquiry.network.NetworkModule_KeyInflectionFactory;
import com.jalrador.sdk2.inquiry.network.NetworkModule_MoshiFactory;
import com.jalrador.sdk2.inquiry.network.NetworkModule_OkhttpClientFactory;
import com.jalrador.sdk2.inquiry.network.NetworkModule_ProvideMoshiJsonAdapterFactoryFactory;
import com.jalrador.sdk2.inquiry.network.NetworkModule_RetrofitFactory;

import app.camera.g0_2;

import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.flow.r_2;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import app.selfie.p_2;
import app.selfie.q_2;

// Dependency graph for the inquiry flow; the providers are wired once in initialize().
public final class AppComponent {
  /**
   * Returns a new builder on each call, so two builders never share module fields.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  public static final class AppComponentBuilder {
    /**
     * No setter assigns this field or clientModule, flowModule and viewModule, so build() always
     * creates new instances of these four.
     */
    private NetworkModule networkModule;

    private md.c_2 clientModule;

    private od.g_2 appModule;

    private ad.f_2 flowModule;

    private od.o_2 storageModule;

    private j_2 activityDelegate;

    private od.a_2 connectivityModule;

    private wd.f_2 viewModule;

    private rd.f_2 workflowModule;

    private AppComponentBuilder() {
    }

    /**
     * Each setter passes its argument through te.g_2.b before storing it, and returns the builder
     * so calls can be chained.
     */
    public AppComponentBuilder setConnectivityModule(od.a_2 connectivityModule) {
      this.connectivityModule = te.g_2.b(connectivityModule);
      return this;
    }

    public AppComponentBuilder setAppModule(od.g_2 appModule) {
      this.appModule = te.g_2.b(appModule);
      return this;
    }

    /**
     * The delegate given here is the one the graph later asks for both the application context and
     * the session.
     */
    public AppComponentBuilder setContext(j_2 context) {
      this.activityDelegate = te.g_2.b(context);
      return this;
    }

    public AppComponentBuilder setWorkflowModule(rd.f_2 workflowModule) {
      this.workflowModule = te.g_2.b(workflowModule);
      return this;
    }

    public AppComponentBuilder setStorageModule(od.o_2 storageModule) {
      this.storageModule = te.g_2.b(storageModule);
      return this;
    }

    /**
     * Only modules with a no-argument default are created when unset. The five set from outside
     * (app, storage, context, connectivity, workflow) get no default; they are passed with their
     * class to te.g_2.a instead.
     */
    public m build() {
      NetworkModule networkModule2 = networkModule;
      if (networkModule2 == null) {
        this.networkModule = new NetworkModule();
      }
      md.c_2 clientModule2 = clientModule;
      if (clientModule2 == null) {
        this.clientModule = new md.c_2();
      }
      te.g_2.a(appModule, od.g_2.class);
      ad.f_2 flowModule2 = flowModule;
      if (flowModule2 == null) {
        this.flowModule = new ad.f_2();
      }
      te.g_2.a(storageModule, od.o_2.class);
      te.g_2.a(activityDelegate, j_2.class);
      te.g_2.a(connectivityModule, od.a_2.class);
      wd.f_2 viewModule2 = viewModule;
      if (viewModule2 == null) {
        this.viewModule = new wd.f_2();
      }
      te.g_2.a(workflowModule, rd.f_2.class);
      // Reads the fields rather than the local copies, because each local still holds null when
      // its default was just created.
      return new AppComponentImpl(networkModule, clientModule, appModule, flowModule, storageModule, activityDelegate, connectivityModule, viewModule, workflowModule);
    }
  }

  /**
   * Holds one provider field per binding, and initialize() is the only place these fields are
   * assigned. The new* helpers below build unscoped objects anew on every call.
   */
  private static final class AppComponentImpl implements m {
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Kept so the new* helpers can resolve the application context directly through
     * ApplicationContextFactory.provideContext, without going through contextProvider.
     */
    private final j_2 inquiryActivityDelegate;

    private ng.a_2<Set<Object>> extraObjects;

    private ng.a_2<Set<JsonAdapterBinding<?>>> jsonAdapterBindings;

    private ng.a_2<Set<com.squareup.moshi.h_2.e_2>> jsonAdapterFactories;

    private ng.a_2<com.squareup.moshi.u_2> moshi;

    private ng.a_2<Interceptor> interceptor;

    private ng.a_2<wd.c_2> requestHeaders;

    private ng.a_2<Interceptor> inquiryInterceptor;

    private ng.a_2<Set<Interceptor>> interceptors;

    private ng.a_2<String> keyInflection;

    private ng.a_2<Map<String, String>> headers;

    private ng.a_2<Context> contextProvider;

    private ng.a_2<OkHttpClient> okHttpClient;

    private ng.a_2<Retrofit> retrofit;

    private ng.a_2<md.o_2> presenter;

    private ng.a_2<e_2> contextHolder;

    private ng.a_2<e2.d_2> documentTileData;

    private ng.a_2<hd.e_2> reporter;

    private ng.a_2<r_2<pg.m<ad.u_2>>> stepFlow;

    private ng.a_2<androidx.activity.result.d_2<rd.d_2>> pickerLauncher;

    private ng.a_2<androidx.activity.result.d_2<String[]>> filesLauncher;

    private ng.a_2<androidx.activity.result.d_2<String>> stringLauncher;

    private ng.a_2<ae.a_2> inquiryService;

    private ng.a_2<r_2<pg.m<ad.x_2>>> screenFlow;

    private ng.a_2<re.d_2> flow;

    private ng.a_2<androidx.activity.result.d_2<Uri>> uriLauncher;

    private ng.a_2<androidx.activity.result.d_2<String[]>> permissionLauncher;

    private ng.a_2<ed.e_2> cameraService;

    private ng.a_2<ad.o_2> stepFlowSource;

    private ng.a_2<fd.m> cameraViewFactory;

    private ng.a_2<Set<com.squareup.workflow1.ui.b0_2<?>>> cameraViewFactories;

    private ng.a_2<ad.v_2> viewModelCatalog;

    private ng.a_2<p_2> selfiePresenter;

    private ng.a_2<Set<com.squareup.workflow1.ui.b0_2<?>>> selfieViewFactories;

    private ng.a_2<Set<com.squareup.workflow1.ui.b0_2<?>>> viewFactories;

    private ng.a_2<com.squareup.workflow1.ui.d0_2> viewRegistry;

    private ng.a_2<h_2> errorReporter;

    private AppComponentImpl(NetworkModule networkModuleParam, md.c_2 clientModuleParam,
        od.g_2 appModuleParam, ad.f_2 flowModuleParam, od.o_2 storageModuleParam,
        j_2 context, od.a_2 connectivityModuleParam,
        wd.f_2 viewModuleParam, rd.f_2 workflowModuleParam) {

      this.inquiryActivityDelegate = context;
      initialize(networkModuleParam, clientModuleParam, appModuleParam, flowModuleParam, storageModuleParam, context, connectivityModuleParam, viewModuleParam, workflowModuleParam);
    }

    /**
     * Called twice per selfie workflow, once by newSelfieService and once by newSelfieRouter, so
     * those two receive separate catalog objects. This is independent of the viewModelCatalog
     * provider field.
     */
    private ad.v_2 newViewModelCatalog() {
      return new ad.v_2(new ad.y_2(), screenFlow.get());
    }

    /**
     * Builds the selfie workflow from a fresh document factory, selfie service, router and
     * permission controller, each created by its own helper.
     */
    private yd.d0_2 newSelfieWorkflow() {
      return new yd.d0_2(ApplicationContextFactory.provideContext(inquiryActivityDelegate), newDocumentFactory(), newSelfieService(), newSelfieRouter(), newPermissionController());
    }

    private hd.i_2.a_2 newSelfieFactory() {
      return new hd.i_2.a_2(reporter.get());
    }

    private ae.b_2.a_2 newDocumentFactory() {
      return new ae.b_2.a_2(inquiryService.get());
    }

    private e0_2.a_2 newLottieFactory() {
      return new e0_2.a_2(presenter.get());
    }

    private re.b_2.a_2 newFrameFactory() {
      return new re.b_2.a_2(flow.get());
    }

    private re.c_2.a_2 newOverlayFactory() {
      return new re.c_2.a_2(flow.get());
    }

    private re.e_2.a_2 newFrameProviderFactory() {
      return new re.e_2.a_2(flow.get(), moshi.get());
    }

    /**
     * Builds three frame-related factories, all on the same flow provider. The frame provider
     * factory also takes moshi.
     */
    private pe.x_2 newSelfieProvider() {
      return new pe.x_2(ApplicationContextFactory.provideContext(inquiryActivityDelegate), newFrameProviderFactory(), newFrameFactory(), newOverlayFactory());
    }

    private id.a_2.a_3 newIdFactory() {
      return new id.a_2.a_3(newSelfieStorage());
    }

    /**
     * The coaching and progress dialog builders share presenter and contextHolder; only the
     * coaching builder also reads requestHeaders.
     */
    private a_2.b_2 newCoachingDialogBuilder() {
      return new a_2.b_2(presenter.get(), contextHolder.get(), requestHeaders.get());
    }

    private b_2.a_2 newProgressDialogBuilder() {
      return new b_2.a_2(presenter.get(), contextHolder.get());
    }

    private c_2.a_2 newProgressFactory() {
      return new c_2.a_2(presenter.get(), moshi.get());
    }

    private cd.b_2 newDocumentSteps() {
      return new cd.b_2(uriLauncher.get(), ApplicationContextFactory.provideContext(inquiryActivityDelegate));
    }

    /**
     * newCameraOpener, newFlashToggle, newImageCapture, newShutterButton and newFrameOverlay each
     * wrap cameraService's value in a new object.
     */
    private ed.a_2.a_3 newCameraOpener() {
      return new ed.a_2.a_3(cameraService.get());
    }

    private ed.b_2.a_2 newFlashToggle() {
      return new ed.b_2.a_2(cameraService.get());
    }

    private ed.c_2.a_2 newImageCapture() {
      return new ed.c_2.a_2(cameraService.get());
    }

    private ed.d_2.a_2 newShutterButton() {
      return new ed.d_2.a_2(cameraService.get());
    }

    private od.l_2 newPermissionPresenter() {
      return new od.l_2(filesLauncher.get(), ApplicationContextFactory.provideContext(inquiryActivityDelegate));
    }

    private ed.f_2.a_2 newFrameOverlay() {
      return new ed.f_2.a_2(cameraService.get());
    }

    /**
     * Gathers the session data, a permission controller, document steps, camera permissions and
     * the five camera helpers into the document workflow.
     */
    private cd.z_2 newDocumentWorkflow() {
      return new cd.z_2(documentTileData.get(), ApplicationContextFactory.provideContext(inquiryActivityDelegate),
          newPermissionController(), newDocumentSteps(), newCameraPermissions(), newCameraOpener(),
          newShutterButton(), newImageCapture(), newFlashToggle(), newFrameOverlay());
    }

    private od.n_2.b_2 newCameraPermissions() {
      return new od.n_2.b_2(permissionLauncher.get(), ApplicationContextFactory.provideContext(inquiryActivityDelegate));
    }

    private fd.k_2.a_2 newCameraFactory() {
      return new fd.k_2.a_2(ApplicationContextFactory.provideContext(inquiryActivityDelegate), newSelfieStorage());
    }

    /**
     * Used by both newIdFactory and newCameraFactory, and each of them gets its own instance
     * around stepFlow's value.
     */
    private ad.o_2 newSelfieStorage() {
      return new ad.o_2(stepFlow.get());
    }

    /**
     * The government ID workflow shares documentTileData with the document workflow, but gets its
     * own permission controller and its own selfie storage.
     */
    private g0_2 newGovernmentIdWorkflow() {
      return new g0_2(ApplicationContextFactory.provideContext(inquiryActivityDelegate), documentTileData.get(),
          newSelfieFactory(), newCameraFactory(), newPickerFactory(), newPermissionPresenter(),
          newPermissionController(), newIdFactory());
    }

    private ud.d_2.a_2 newPermissionRequestFactory() {
      return new ud.d_2.a_2(ApplicationContextFactory.provideContext(inquiryActivityDelegate), stringLauncher.get());
    }

    /**
     * Built anew for the government ID, selfie and document workflows, so each workflow holds its
     * own controller and permission request factory.
     */
    private ud.e_2 newPermissionController() {
      return new ud.e_2(ApplicationContextFactory.provideContext(inquiryActivityDelegate), newPermissionRequestFactory());
    }

    private rd.p_2.a_2 newPickerFactory() {
      return new rd.p_2.a_2(pickerLauncher.get(), ApplicationContextFactory.provideContext(inquiryActivityDelegate));
    }

    private yd.n_2.b_2 newSelfieService() {
      return new yd.n_2.b_2(ApplicationContextFactory.provideContext(inquiryActivityDelegate), newViewModelCatalog());
    }

    private yd.r_2 newSelfieRouter() {
      return new yd.r_2(newViewModelCatalog());
    }

    /**
     * Every call returns a new w_2 with fresh helper objects. Values read through provider fields,
     * such as requestHeaders, come from the wiring set up in initialize().
     */
    @Override
    public w_2 a() {
      return new w_2(newProgressFactory(), newProgressDialogBuilder(),
          newCoachingDialogBuilder(), newLottieFactory(), newGovernmentIdWorkflow(),
          newSelfieWorkflow(), newSelfieProvider(), newDocumentWorkflow(), requestHeaders.get());
    }

    @Override
    public com.squareup.workflow1.ui.d0_2 b() {
      return viewRegistry.get();
    }

    @Override
    public h_2 c() {
      return errorReporter.get();
    }

    @Override
    public e2.d_2 d() {
      return documentTileData.get();
    }

    /**
     * Order matters here: each factory receives a field's current value, so every provider must be
     * assigned before any line that passes it on. For example, moving moshi below interceptor
     * would hand null to NetworkModule_InterceptorFactory.create.
     */
    private void initialize(final NetworkModule networkModuleParam,
        final md.c_2 clientModuleParam, final od.g_2 appModuleParam,
        final ad.f_2 flowModuleParam, final od.o_2 storageModuleParam,
        final j_2 context, final od.a_2 connectivityModuleParam,
        final wd.f_2 viewModuleParam, final rd.f_2 workflowModuleParam) {

      // The arguments 0 and 1 match the single .a contribution. The adapter factory set below uses
      // 0 and 2 for its two.
      this.extraObjects = te.h_2.a(0, 1).a(md.i_2.a()).c();

      this.jsonAdapterBindings = te.h_2.a(0, 1)
          .a(md.h_2.a()).c();

      this.jsonAdapterFactories = te.h_2.a(0, 2)
          .a(NetworkModule_ProvideMoshiJsonAdapterFactoryFactory.create()).a(md.j_2.a())
          .c();

      // The same moshi provider later feeds the interceptor, Retrofit, the frame provider and
      // progress factories, and the error reporter.
      this.moshi = te.c_2.a(NetworkModule_MoshiFactory.create(networkModuleParam, extraObjects, jsonAdapterBindings, jsonAdapterFactories));
      this.interceptor = NetworkModule_InterceptorFactory.create(networkModuleParam, moshi);
      this.requestHeaders = te.c_2.a(wd.d_2.a());
      this.inquiryInterceptor = wd.g_2.a(viewModuleParam, requestHeaders);
      // There are two .b contributions, hence the counts 2 and 0: the network module's interceptor
      // and the one the view module builds from requestHeaders.
      this.interceptors = te.h_2.a(2, 0).b(interceptor).b(inquiryInterceptor).c();

      this.keyInflection = NetworkModule_KeyInflectionFactory.create(networkModuleParam);
      // Two fixed header entries, matching the size 2 passed to te.f_2.b. The Key-Inflection value
      // comes from the network module.
      this.headers = te.f_2.b(2).c("Key-Inflection", keyInflection).c("User-Agent", md.d_2.a()).b();

      // Wraps the same delegate the new* helpers use; this provider feeds the OkHttp client,
      // contextHolder and the session.
      this.contextProvider = ApplicationContextFactory.create(context);
      this.okHttpClient = NetworkModule_OkhttpClientFactory.create(networkModuleParam, interceptors, headers, contextProvider);
      // Retrofit combines StringProviderFactory's string, the OkHttp client and moshi. The
      // presenter, reporter, inquiryService, flow and cameraService providers are then all built
      // from the client module with this retrofit.
      this.retrofit = te.c_2.a(NetworkModule_RetrofitFactory.create(networkModuleParam, StringProviderFactory.create(), okHttpClient, moshi));
      this.presenter = te.c_2.a(md.g_2.a(clientModuleParam, retrofit));

      this.contextHolder = te.c_2.a(ContextFactory.create(contextProvider));
      // The session from SessionFactory is returned by d() and shared by the government ID and
      // document workflows.
      this.documentTileData = te.c_2.a(SessionFactory.create(context, contextProvider));
      this.reporter = te.c_2.a(md.f_2.a(clientModuleParam, retrofit));
      this.stepFlow = te.c_2.a(ad.g_2.a(flowModuleParam));
      // The launchers come from different modules: picker from workflow, files from app, string
      // from storage, and uri and permission from connectivity.
      this.pickerLauncher = te.c_2.a(rd.i_2.a(workflowModuleParam));
      this.filesLauncher = te.c_2.a(od.j_2.a(appModuleParam));
      this.stringLauncher = te.c_2.a(od.r_2.a(storageModuleParam));
      this.inquiryService = te.c_2.a(md.l_2.a(clientModuleParam, retrofit));
      this.screenFlow = te.c_2.a(ad.h_2.a(flowModuleParam));
      this.flow = te.c_2.a(md.m.a(clientModuleParam, retrofit));
      this.uriLauncher = te.c_2.a(od.f_2.a(connectivityModuleParam));
      this.permissionLauncher = te.c_2.a(od.e_2.a(connectivityModuleParam));
      this.cameraService = te.c_2.a(md.e_2.a(clientModuleParam, retrofit));
      // Reads the stepFlow field, so stepFlow must already be assigned above; the camera view
      // factory set is then derived from it.
      this.stepFlowSource = ad.p_2.a(stepFlow);
      this.cameraViewFactory = fd.n_2.a(stepFlowSource, ad.k_2.a());
      this.cameraViewFactories = fd.t_2.a(cameraViewFactory);
      // Shares screenFlow with newViewModelCatalog and feeds selfiePresenter, whose view factories
      // join the registry below.
      this.viewModelCatalog = ad.w_2.a(ad.z_2.a(), screenFlow);
      this.selfiePresenter = q_2.a(ad.k_2.a(), viewModelCatalog);
      this.selfieViewFactories = yd.y_2.a(selfiePresenter);
      // Seven contributions, matching the 0 and 7: the camera and selfie sets built above plus
      // five module-level sets. The result backs viewRegistry, which b() returns.
      this.viewFactories = te.h_2.a(0, 7).a(md.k_2.a()).a(cameraViewFactories).a(pe.h_2.a()).a(selfieViewFactories).a(cd.n_2.a()).a(wd.h_2.a()).a(pd.h_2.a()).c();
      this.viewRegistry = te.c_2.a(md.n_2.a(viewFactories));
      // Combines the presenter and moshi providers. c() returns this value.
      this.errorReporter = te.c_2.a(ResultFactory.create(presenter, moshi));
    }
  }
}
