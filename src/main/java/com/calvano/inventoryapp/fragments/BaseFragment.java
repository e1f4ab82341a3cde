package com.calvano.inventoryapp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calvano.inventoryapp.App;
import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.Utils;
import com.calvano.inventoryapp.analytics.AnalyticsTracker;
import com.calvano.inventoryapp.analytics.Events;
import com.calvano.inventoryapp.events.RefreshToolbarTitleEvent;
import com.calvano.inventoryapp.fragments.dialogs.CustomDialogFragment;

/**
 * Base of the app's screens. The view comes from getViewId() and is bound with ButterKnife before
 * initMe() runs. Child screens are started into getFragmentContainerId() of this fragment's layout
 * on the child fragment manager's back stack, under their tag, so they can be found again by
 * getFragmentBy() after recreation and left again with popFromStack().
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Toolbar title of this screen; children restore it through getTitle() when they leave.
     */
    protected String title;

    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getViewId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initMe(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * A screen with a menu of its own replaces whatever the activity and its parents inflated, so
     * items are not shown twice. Without one (0) the menu is left as it is.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getMenuId() != 0) {
            menu.clear();
            inflater.inflate(getMenuId(), menu);
        }
    }

    /**
     * Show documentation opens the documentation of the store's version in a browser.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() != R.id.menu_show_doc) {
            return super.onOptionsItemSelected(item);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getDocumentationUrl(getContext())));
        if (Utils.isIntentAvailable(getContext(), intent)) {
            startActivity(intent);
            AnalyticsTracker.getInstance(getContext()).send(Events.DOCUMENTATION_VISIT);
        } else {
            CustomDialogFragment.BROWSER_NOT_AVAILABLE.show(getActivity().getSupportFragmentManager(), "BrowserNotAvailableDialog");
        }
        return true;
    }

    public String getTitle() {
        return title;
    }

    protected void refreshToolbarTitle(String title) {
        App.getBus().post(new RefreshToolbarTitleEvent(title));
    }

    /**
     * Looks up a child started under this tag. Dialogs are shown on the activity's manager, so
     * that one is searched when no child has the tag.
     */
    protected Fragment getFragmentBy(String tag) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment == null && getActivity() != null) {
            fragment = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
        }
        return fragment;
    }

    /**
     * Shows the child in this screen's container; it takes the place of the previous child and
     * Back brings that one back.
     */
    protected void startFragment(BaseFragment fragment, String tag) {
        getChildFragmentManager().beginTransaction()
                .replace(getFragmentContainerId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Removes a child together with its back stack entry and everything above it. A null child,
     * or one already gone, is ignored.
     */
    protected void removeFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        boolean popped = fragment.getTag() != null
                && manager.popBackStackImmediate(fragment.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (!popped && fragment.isAdded() && fragment.getFragmentManager() == manager) {
            manager.beginTransaction().remove(fragment).commit();
        }
    }

    /**
     * Leaves this screen: its entry on the parent's back stack is popped, with anything above it.
     */
    public void popFromStack() {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        if (getTag() != null) {
            manager.popBackStack(getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            manager.popBackStack();
        }
    }

    /**
     * Goes back inside this screen while it shows children, otherwise leaves it.
     */
    public void onBackPressed() {
        if (isAdded() && getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        } else {
            popFromStack();
        }
    }

    protected abstract void initMe(View view);

    public abstract int getViewId();

    /**
     * Container of this screen's layout that receives the children; 0 when it has none.
     */
    public int getFragmentContainerId() {
        return 0;
    }

    /**
     * Menu of this screen; 0 when it has none.
     */
    public int getMenuId() {
        return 0;
    }
}
