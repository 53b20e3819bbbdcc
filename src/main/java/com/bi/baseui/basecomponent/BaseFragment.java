/*
 * Base fragment that ties two lifecycles together. It subscribes to the message bus through Sly in
 * onCreate and unsubscribes in onDestroy. It also republishes each lifecycle step as a
 * FragmentEvent on a BehaviorSubject, so bindUntilEvent can end a stream at a chosen step. The
 * Lifecycle observer supplies create through destroy, and direct overrides supply attach, view
 * creation, view destruction and detach.
 */
package com.bi.baseui.basecomponent;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.bi.baseui.R;
import com.bi.baseui.utils.CustomToast;
import com.bytedance.bdtracker.Sly;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.subjects.BehaviorSubject;

import tv.athena.util.NetworkUtils;

/**
 * Base fragment of the short-video pages: while it exists it is subscribed to the message bus
 * (its @MessageBinding methods), unless isLinkEnabled() says no.
 */
public class BaseFragment extends Fragment {

    /**
     * Holds what Sly.Companion.subscribe returned. onDestroy unsubscribes only when it is true and
     * then clears it, so a second onDestroy does nothing.
     */
    private boolean linked;

    /** Whether the fragment subscribes itself to the message bus. */
    public boolean isLinkEnabled() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isLinkEnabled is read only here, so its answer at creation holds for the fragment's
        // whole life.
        if (isLinkEnabled()) {
            linked = Sly.Companion.subscribe(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (linked) {
            Sly.Companion.unSubscribe(this);
            linked = false;
        }
    }

    /** True when the network is up; otherwise tells the user so. */
    public boolean checkNetwork() {
        if (NetworkUtils.INSTANCE.isNetworkAvailable(getContext())) {
            return true;
        }
        CustomToast.showResource(R.string.base_network_unavailable);
        return false;
    }

    /** The fragment's lifecycle as FragmentEvents, for bindUntilEvent. */
    private final BehaviorSubject<FragmentEvent> lifecycleEvents = BehaviorSubject.create();

    /**
     * Translates androidx lifecycle events into the FragmentEvent values RxLifecycle works with.
     * ATTACH, CREATE_VIEW, DESTROY_VIEW and DETACH have no Lifecycle counterpart and are sent from
     * the overrides.
     */
    private final LifecycleEventObserver lifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_CREATE) {
            lifecycleEvents.onNext(FragmentEvent.CREATE);
        } else if (event == Lifecycle.Event.ON_START) {
            lifecycleEvents.onNext(FragmentEvent.START);
        } else if (event == Lifecycle.Event.ON_RESUME) {
            lifecycleEvents.onNext(FragmentEvent.RESUME);
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            lifecycleEvents.onNext(FragmentEvent.PAUSE);
        } else if (event == Lifecycle.Event.ON_STOP) {
            lifecycleEvents.onNext(FragmentEvent.STOP);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            lifecycleEvents.onNext(FragmentEvent.DESTROY);
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Added on every attach, since a fragment that is added again gets a new Lifecycle.
        getLifecycle().addObserver(lifecycleObserver);
        // BehaviorSubject replays its latest event, so a stream bound later still learns the
        // current step.
        lifecycleEvents.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleEvents.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onDestroyView() {
        // Sent before super, so streams bound to DESTROY_VIEW end while the view still exists.
        lifecycleEvents.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        lifecycleEvents.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    /** Ends the stream it is composed into when this fragment reaches the given event. */
    public <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        // Because it is built on the BehaviorSubject, binding after the event has passed ends the
        // stream only if that event is still the latest or comes again.
        return RxLifecycle.bindUntilEvent(lifecycleEvents, event);
    }
}
