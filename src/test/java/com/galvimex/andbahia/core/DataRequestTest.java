package com.galvimex.andbahia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataFragment;
import com.galvimex.andbahia.data.DataService.WORKER_TYPE;
import com.galvimex.andbahia.data.RequestManagerHelper;
import com.galvimex.andbahia.data.bo.News;
import com.galvimex.andbahia.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen's request through DataService, a real worker and the stand-in server, back to the
 * fragment: the cache per request, its invalidation, and the error path.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRequestTest {

    /** A data fragment on the open app that records each answer it gets. */
    public static class Recorder extends NetcoDataFragment {
        final List<Object[]> answers = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return R.layout.list_loader;
        }

        @Override
        public void onRequestFinishedSuccess(WORKER_TYPE type, Bundle bundle) {
            answers.add(new Object[]{type, true, bundle});
        }

        @Override
        public void onRequestFinishedError(WORKER_TYPE type, Bundle bundle) {
            answers.add(new Object[]{type, false, bundle});
        }
    }

    private Recorder recorder;

    @Before
    public void open() {
        FragmentActivity home = (FragmentActivity) AppHost.start();
        recorder = new Recorder();
        home.getSupportFragmentManager().beginTransaction().add(recorder, "recorder").commitNow();
    }

    private Object[] load(WORKER_TYPE type, Bundle request) {
        recorder.answers.clear();
        recorder.loadRequest(type, request);
        AppHost.settle();
        assertEquals(1, recorder.answers.size());
        assertEquals(type, recorder.answers.get(0)[0]);
        return recorder.answers.get(0);
    }

    private ArrayList<?> result(WORKER_TYPE type, Bundle request) {
        Object[] answer = load(type, request);
        assertTrue((Boolean) answer[1]);
        return ((Bundle) answer[2]).getParcelableArrayList("result");
    }

    @Test
    public void repeatedRequestIsAnsweredFromCacheUntilInvalidated() {
        recorder.invalidateRequest(WORKER_TYPE.GET_TITLES);
        ArrayList<?> titles = result(WORKER_TYPE.GET_TITLES, null);
        assertFalse(titles.isEmpty());
        assertSame(titles, result(WORKER_TYPE.GET_TITLES, null));

        recorder.invalidateRequest(WORKER_TYPE.GET_TITLES);
        ArrayList<?> reloaded = result(WORKER_TYPE.GET_TITLES, null);
        assertNotSame(titles, reloaded);
        assertEquals(titles.size(), reloaded.size());

        // One type asked with other bundles: each request keeps its own answer.
        List<?> page1 = result(WORKER_TYPE.GET_NEWS_WORKER, RequestManagerHelper.getPageBundle(1, 2));
        List<?> page2 = result(WORKER_TYPE.GET_NEWS_WORKER, RequestManagerHelper.getPageBundle(2, 2));
        assertEquals(2, page1.size());
        assertNotEquals(((News) page1.get(0)).title, ((News) page2.get(0)).title);
        assertSame(page1, result(WORKER_TYPE.GET_NEWS_WORKER, RequestManagerHelper.getPageBundle(1, 2)));
    }

    @Test
    public void failedRequestEndsInOnRequestFinishedError() {
        Object[] answer = load(WORKER_TYPE.GET_MATCH, RequestManagerHelper.getMatchParams("987654321"));
        assertFalse((Boolean) answer[1]);
    }
}
