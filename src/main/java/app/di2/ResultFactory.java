/*
 * Supplies an h_2 built from an md.o_2 and a Moshi instance, both read from their providers on
 * each get(). AppComponent wires it with presenter and moshi as errorReporter, which c() returns.
 */
package app.di2;

public final class ResultFactory implements te.d_2<h_2> {
  private final ng.a_2<md.o_2> inquiryService;

  private final ng.a_2<com.squareup.moshi.u_2> moshi;

  public ResultFactory(ng.a_2<md.o_2> inquiryService, ng.a_2<com.squareup.moshi.u_2> moshi) {
    this.inquiryService = inquiryService;
    this.moshi = moshi;
  }

  @Override
  public h_2 get() {
    return newInstance(inquiryService.get(), moshi.get());
  }

  public static ResultFactory create(ng.a_2<md.o_2> inquiryService,
      ng.a_2<com.squareup.moshi.u_2> moshi) {
    return new ResultFactory(inquiryService, moshi);
  }

  public static h_2 newInstance(md.o_2 inquiryService, com.squareup.moshi.u_2 moshi) {
    return new h_2(inquiryService, moshi);
  }
}
