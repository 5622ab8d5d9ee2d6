/*
 * Shows the launch animation and then opens MainActivity, checking the network along the way.
 * onCreate stores the device language on first run, applies the locale, starts a Firebase fetch
 * and runs showLottie. The animation ending calls callMainScreen, while a one-second check pauses
 * it and shows the no-internet dialog when offline. Retry or cancelling that dialog runs
 * showLottie again, and Close exits the app.
 */
package evvinor.vpn.android;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import evvinor.vpn.android.utils.FirebaseSuccessListener;
import evvinor.vpn.android.utils.GetFirebaseCall;
import evvinor.vpn.android.utils.SessionManager;
import evvinor.vpn.android.utils.Utils;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity implements FirebaseSuccessListener {

    private static int SPLASH_TIME_OUT = 5000;
    LottieAnimationView lottieSplash;
    TextView tvSplashText;
    /**
     * flag2AppNmVisible starts true and turns false after the first fade-in, so the app name fades
     * in once, even across retries.
     */
    boolean flag = true;
    boolean flag2AppNmVisible = true;
    private SessionManager sm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sm = new SessionManager(this);
        // An empty stored language means first launch, so the device locale's language becomes the
        // default before setLocale reads it.
        if (sm.getLanguage().length() == 0) {
            sm.setLanguage(Locale.getDefault().getLanguage());
        }
        Utils.setLocale(SplashActivity.this);
        setContentView(R.layout.activity_splash);
        // The Firebase call reports back through onSuccessResponse, which only logs, so the move
        // to MainActivity never waits for it.
        new GetFirebaseCall(SplashActivity.this, this);
        lottieSplash = findViewById(R.id.lottieSplash);
        tvSplashText = findViewById(R.id.tvSplashText);
        showLottie();
    }

    private void showLottie() {
        // Retry and Back call this again, so the listeners of the previous run are dropped first
        // and the end of the animation opens MainActivity once.
        lottieSplash.removeAllAnimatorListeners();
        lottieSplash.removeAllUpdateListeners();
        lottieSplash.playAnimation();
        // Playback is limited to frames 0 to 250; reaching the end of that range fires
        // onAnimationEnd.
        lottieSplash.setMinFrame(0);
        lottieSplash.setMaxFrame(250);
        lottieSplash.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end of the animation is the only path to MainActivity, so a paused animation
                // keeps the user on the splash screen.
                callMainScreen();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        lottieSplash.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a fraction from 0 to 1, scaled here to a percentage; for
                // example, 0.1 becomes 10, which passes the check below.
                float progress = 100 * (Float) animation.getAnimatedValue();
                Log.d("splash_dev", "addAnimatorListener=-=>>7>>Value>" + progress);

                // Fade in the app name once the animation passes 9% progress
                if (9 < progress && flag2AppNmVisible) {
                    tvSplashText.setVisibility(View.VISIBLE);
                    Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_animation);
                    tvSplashText.startAnimation(fadeInAnimation);
                    flag2AppNmVisible = false;
                }
            }
        });


        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // One second after each start, the network is checked once. Pausing does not fire
                // onAnimationEnd, so MainActivity is not opened while offline.
                if (!Utils.isOnline(SplashActivity.this)){
                    lottieSplash.pauseAnimation();
                    showNoInternet();
                }
            }
        }, 1000);
    }

    private void callMainScreen() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Finishing the splash screen keeps it out of the back stack, and the transition override
        // applies to this start and finish.
        finish();
        overridePendingTransition(R.anim.slide_up, R.anim.no_animation);
    }

    @Override
    public void onSuccessResponse() {
        Log.d("firebase", "firebase database response-=-==-=->>>4>Check");
    }

    private void showNoInternet() {
        Dialog dialog = new Dialog(SplashActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // Back or a tap outside checks again, as Retry does.
        dialog.setOnCancelListener(d -> showLottie());
        dialog.setContentView(R.layout.dialog_no_internet);
        // The window fills the screen with a transparent background, so only the
        // dialog_no_internet layout is drawn.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Button btnRetry = dialog.findViewById(R.id.btnRetry);
        Button btnClose = dialog.findViewById(R.id.btnClose);
        btnRetry.setOnClickListener(v -> {
            dialog.dismiss();
            showLottie();
        });
        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
            // Close ends every activity in this task instead of continuing without a connection.
            finishAffinity();
        });
        dialog.show();
    }
}
