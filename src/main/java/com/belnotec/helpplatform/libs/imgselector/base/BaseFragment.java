/*
 * Base fragment for the image selector that can only be attached to an AlbumActivity, which
 * subclasses reach through mContext. Attaching it to any other host makes onAttach throw
 * IllegalArgumentException.
 */
package com.belnotec.helpplatform.libs.imgselector.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.belnotec.helpplatform.libs.imgselector.album.AlbumActivity;

import java.lang.ref.WeakReference;

public class BaseFragment extends Fragment {
    protected AlbumActivity mContext;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AlbumActivity) {
            WeakReference<AlbumActivity> weakReference = new WeakReference<>(
                    (AlbumActivity) getActivity());
            // The weak reference is read at once, so mContext keeps an ordinary strong reference
            // to the activity.
            mContext = weakReference.get();
        } else {
            throw new IllegalArgumentException("unexcepted context ");
        }
    }

}
