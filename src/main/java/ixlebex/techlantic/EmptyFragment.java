/*
 * Shows a network error message with a retry control, set on a rounded panel tinted in the theme
 * color. Tapping the reload icon does something only inside DetailViewListActivity. With a
 * network, it swaps the retry controls for a progress bar and asks the DetailViewListFragment in
 * fragment_place to restart loading. Without one, it shows the progress bar for 300 ms and then
 * puts the retry controls back.
 */
package ixlebex.techlantic;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

@SuppressLint("ValidFragment")
public class EmptyFragment extends Fragment {
    private boolean networkAvailable = false;
    private View v;

    public EmptyFragment(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }

    public EmptyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = null;
        // The root is kept in a field so the click listener and the delayed runnable can still
        // find child views after this method returns.
        v = inflater.inflate(R.layout.progressar_for_pager, container, false);
        LinearLayout retryLinLayout = (LinearLayout) v.findViewById(R.id.retryLinLayout);
        GradientDrawable gradientDrawable = new GradientDrawable();
        float cornerRadius = 2.0f;
        float dpi = getResources().getDisplayMetrics().density;
        // Converts the 2 dp radius to pixels; at density 3.0 this gives 6.0, which is cast to 6
        // px.
        cornerRadius = dpi * cornerRadius;
        gradientDrawable.setCornerRadius((int) cornerRadius);
        gradientDrawable.setColor(MobileUtil.getThemeColor(getActivity()));
        // setBackground only exists from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            retryLinLayout.setBackgroundDrawable(gradientDrawable);
        } else {
            retryLinLayout.setBackground(gradientDrawable);
        }
        v.findViewById(R.id.imageViewReloadForNetwork).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps inside any other host activity do nothing.
                if (getActivity() instanceof DetailViewListActivity) {
                    if (((DetailViewListActivity) getActivity()).isNetworkAvailable()) {
                        Fragment currentDisplayedFragment = ((DetailViewListActivity) getActivity()).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
                        // If some other fragment fills fragment_place, the retry controls stay as
                        // they are and no reload starts.
                        if(currentDisplayedFragment instanceof DetailViewListFragment) {
                            v.findViewById(R.id.imageViewReloadForNetwork).setVisibility(View.GONE);
                            v.findViewById(R.id.networkerrormessage).setVisibility(View.GONE);
                            v.findViewById(R.id.progressBarLBE).setVisibility(View.VISIBLE);
                            ((DetailViewListFragment) currentDisplayedFragment).loadMoreTaskRestart();
                        }
                    } else {
                        v.findViewById(R.id.imageViewReloadForNetwork).setVisibility(View.GONE);
                        v.findViewById(R.id.networkerrormessage).setVisibility(View.GONE);
                        v.findViewById(R.id.progressBarLBE).setVisibility(View.VISIBLE);
                        // The handler is created on the main thread inside onClick, so the
                        // runnable also runs there and can change views.
                        Handler toastHandler = new Handler();
                        toastHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Restores the error state, so a tap without a network shows only
                                // a brief spinner.
                                v.findViewById(R.id.imageViewReloadForNetwork).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.networkerrormessage).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.progressBarLBE).setVisibility(View.GONE);
                            }
                        }, 300);
                    }
                }
            }
        });
        v.setTag("emptyview");

        return v;
    }
}
