/*
 * Builds a ContactManager on a background thread for the androidx loader framework and rebuilds it
 * when data under the contacts content URI changes. Starting registers a content observer and
 * forces a load; stopping unregisters it, and reset does so by calling onStopLoading. The
 * observer's change callback forces a new load.
 */
package com.zalvono.dsmail.model.loader;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.zalvono.dsmail.model.data.ContactManager;
import com.zalvono.dsmail.providers.ContactColumns;

public class ContactLoader extends AsyncTaskLoader<ContactManager> {

    private ContactManager mContactManager;
    private ContentObserver mObserver;
    private Uri mUri = ContactColumns.CONTENT_URI;

    public ContactLoader(Context context) {
        super(context);
        mObserver = new Loader.ForceLoadContentObserver();
        // Leaves at least 1000 ms between the end of one load and the start of the next, so a
        // burst of changes causes fewer reloads.
        setUpdateThrottle(1000);
    }

    @Override
    public ContactManager loadInBackground() {
        // Each load builds a fresh manager rather than reloading the previous one.
        final Context context = getContext();

        // Instantiate it
        mContactManager = new ContactManager(context);

        // Retrieve the list of contacts
        mContactManager.load();

        return mContactManager;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();

        // Passing true also reports changes to URIs below the contacts URI.
        getContext().getContentResolver().registerContentObserver(mUri, true, mObserver);
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();

        // The next start registers it again, and reloads anyway.
        getContext().getContentResolver().unregisterContentObserver(mObserver);
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped, its observer unregistered
        onStopLoading();
    }
}
