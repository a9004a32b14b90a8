/*
 * Pairs views with presenters. BasePresenter keeps its view through a WeakReference together with
 * the application context, and runs the onAttach and onDetach hooks inside attach and detach.
 * getView returns the attached view while it is still reachable; otherwise it returns a fallback
 * from createView, which is null unless a subclass overrides it.
 */
package com.zenlenix.MSLiveVerify.common;

import android.content.Context;

import java.lang.ref.WeakReference;

public interface MvpContract {

    interface BaseView<P extends BasePresenter> {

    }

    abstract class BasePresenter<V extends BaseView> {
        private WeakReference<V> viewRef;
        private Context context;
        private V defaultView = null;

        public BasePresenter(Context context, V v) {
            attach(context, v);
        }

        public V getView(){
            V v;
            // The result of get is read once into v, so the view cannot be cleared between the
            // null check and the return.
            if (viewRef != null && (v = viewRef.get())!=null) {
                return v;
            }
            if(defaultView==null){
                // The fallback is built once and cached; while createView returns null, it is
                // tried again on every call.
                defaultView = createView();
            }
            return defaultView;
        }

        protected V createView(){
            return null;
        }

        public Context getContext() {
            return context;
        }

        protected void onAttach() {
        }

        protected void onDetach() {
        }


        /**
         * attachView to presenter
         */
        public final void attach(Context context, V v) {
            viewRef = new WeakReference<V>(v);
            // Keeps the application context instead of the one passed in, so the presenter does
            // not hold on to an Activity.
            this.context = context.getApplicationContext();
            onAttach();
        }

        /**
         * detach to presenter
         */
        public final void detach() {
            onDetach();
            if (viewRef != null) {
                viewRef.clear();
                viewRef = null;
            }
        }

        public void onCreate(){

        }

        public void onResume(){

        }

        public void onPause(){

        }

        public void onStart(){

        }

        public void onStop(){

        }


    }
}
