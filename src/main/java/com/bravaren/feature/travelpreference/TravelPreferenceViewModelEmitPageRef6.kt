package com.bravaren.feature.travelpreference

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 counts the Continuation parameter that the suspend saveStep takes, per its descriptor.
 */
internal /* synthetic */ class TravelPreferenceViewModelEmitPageRef6(receiver: Any) : FunctionReferenceImpl(1, receiver, TravelPreferenceViewModel::class.java, "saveStep", "saveStep(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), suspend () -> Unit {
  override suspend fun invoke() {
    (this.receiver as TravelPreferenceViewModel).saveStep()
  }
}
