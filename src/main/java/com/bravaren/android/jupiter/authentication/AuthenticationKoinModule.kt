/*
 * Registers the authentication feature's dependencies with Koin: screen view models,
 * string-resource wrappers, the Google and Facebook sign-in clients and their delegates, auth
 * config, the authentication data controller, the logout use case and the reCAPTCHA repository.
 * Every constructor argument comes from get(), which looks it up by type, so each type needs a
 * definition in this or another loaded module. Lookup happens only when an instance is first
 * requested, so declaration order here does not matter.
 */
package com.bravaren.android.jupiter.authentication

import android.content.res.Resources
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.bravaren.android.jupiter.authentication.facebook.FacebookSignInDelegate
import com.bravaren.android.jupiter.authentication.google.GoogleSignInDelegate
import com.bravaren.android.jupiter.authentication.google.RecaptchaRepositoryImpl
import com.bravaren.android.jupiter.authentication.ui.AuthResources
import com.bravaren.android.jupiter.authentication.ui.BlockedUserTimerViewModel
import com.bravaren.android.jupiter.authentication.ui.SignInActionViewModel
import com.bravaren.android.jupiter.authentication.ui.otp.OtpVerificationResources
import com.bravaren.android.jupiter.authentication.ui.otp.OtpVerificationViewModel
import com.bravaren.android.jupiter.authentication.ui.passwordreset.EmailPasswordResetViewModel
import com.bravaren.android.jupiter.authentication.ui.passwordreset.ResetPasswordResources
import com.bravaren.android.jupiter.authentication.ui.passwordreset.SetNewPasswordViewModel
import com.bravaren.android.jupiter.authentication.ui.signin.AuthFlowViewModel
import com.bravaren.core.domain.model.analytics.SnowplowContext
import com.bravaren.core.domain.repository.AuthenticationDataController
import com.bravaren.core.domain.repository.RecaptchaRepository
import com.bravaren.core.domain.utils.AuthConfig
import kotlinx.coroutines.Dispatchers
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Because createdAtStart is false, each single is built lazily on its first request, not when the
 * module loads.
 */
val authenticationKoinModule = module(createdAtStart = false) {
    // Generic types are erased at runtime, so the first List of any element type is taken;
    // snowplowContexts is null when no List is passed.
    viewModel { params ->
        SignInActionViewModel(
            analyticsManager = get(),
            authResources = get(),
            facebookSignInDelegate = get(),
            googleSignInDelegate = get(),
            metadataRepository = get(),
            repository = get(),
            // first List passed as a parameter, if any
            snowplowContexts = params.values.filterIsInstance<List<SnowplowContext>>().firstOrNull(),
            snowplowRepository = get(),
            recaptchaRepository = get(),
        )
    }

    // A single, so every consumer shares one AuthResources, while the OTP and password-reset
    // wrappers below are factories and are rebuilt on each injection.
    single { AuthResources(get<Resources>()) }
    
    factory { OtpVerificationResources(get<Resources>()) }
    
    factory { ResetPasswordResources(get<Resources>()) }
    
    viewModel {
        AuthFlowViewModel(
            koinProperties = get(),
            authRepository = get(),
            localUserDataStorage = get()
        )
    }
    viewModel {
        OtpVerificationViewModel(
            configurationRepository = get(),
            analyticsManager = get(),
            authRepository = get(),
            globalEventDispatcher = get(),
            luxNavController = get(),
            metadataRepository = get(),
            navModel = get(),
            otpResources = get(),
            snackbarProvider = get(),
            snowplowRepository = get()
        )
    }
    viewModel {
        EmailPasswordResetViewModel(
            repository = get(),
            analyticsManager = get(),
        )
    }
    // Takes no dependencies, so it can be created without anything else being registered.
    viewModel {
        BlockedUserTimerViewModel()
    }
    viewModel {
        SetNewPasswordViewModel(
            authenticationRepository = get(),
            logoutUseCase = get(),
            snackbarProvider = get(),
            analyticsManager = get(),
            luxNavController = get(),
            resources = get()
        )
    }
    // Built once; the client asks Google for the user's email and an ID token for the web client
    // ID given, using the application context.
    single {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
            .build()
        GoogleSignIn.getClient(androidContext(), gso)
    }

    single {
        GoogleSignInDelegate(get(), get())
    }

    // Exposes the Facebook SDK's process-wide LoginManager instance for injection by type.
    single { LoginManager.getInstance() }

    single {
        FacebookSignInDelegate(androidContext(), get(), get(), get(), get(), get(), get())
    }

    // One CallbackManager is shared, so every consumer that injects it receives the same instance.
    single { CallbackManager.Factory.create() }

    // Resolution fails if the Koin property default_brand has not been set, because getProperty is
    // called with no default value.
    single<AuthConfig> { AuthConfigImpl(androidContext(), getProperty("default_brand")) }

    // The main dispatcher is passed explicitly as the third argument rather than being resolved
    // from the container.
    single { AuthenticationDataController(get(), get(), Dispatchers.Main, get()) }

    single { LogoutUseCase(get(), get(), get(), get(), get()) }

    single<RecaptchaRepository> { RecaptchaRepositoryImpl(get(), get()) }
}
