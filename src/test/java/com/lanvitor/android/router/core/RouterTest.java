package com.lanvitor.android.router.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.lanvitor.android.sdk.sdkbase.BaseActivity;
import com.lanvitor.android.sdk.sdkbase.BuildType;
import com.lanvitor.android.sdk.sdkbase.SdkBaseTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /**
     * Plain BaseActivity subclass used as the host for routes that start activities.
     */
    public static class HostActivity extends BaseActivity {
    }

    private RouteModule module;

    /** "calc" doubles an int n; "echo" returns all its params. */
    @Before
    public void setUp() {
        SdkBaseTest.init(BuildType.TEST);
        module = ModuleRegistry.register("test");
        // Any earlier copy is removed first, because adding a name that already exists returns
        // null and leaves the old method in place.
        module.removeMethod("calc");
        module.addMethod(false, int.class, "calc",
                new ModuleMethod.MethodParam[]{new ModuleMethod.MethodParam("n", int.class, false)},
                new Invokable() {
                    @Override
                    public Object invoke(@NonNull Map<String, Object> params) {
                        return 2 * (Integer) params.get("n");
                    }
                });
    }

    @Test
    public void routeFromUrlAndFromModuleMethodConvertsParams() throws Exception {
        // n arrives as the text "21" and is converted to the declared int before invoke, so calc
        // returns 42; the builder path converts "4" the same way to 8.
        RouteCallback route = Router.parse("shanmai://test/calc?n=21");
        assertTrue(route instanceof RouteInvoker);
        assertEquals(42, route.call(null));
        assertEquals(8, (int) RouteBuilder.forMethod("test", "calc").withParam("n", "4").execute());

        // A pipe splits the URL into a RouteList; an unknown method gives a null entry rather than
        // failing the whole list.
        RouteList list = (RouteList) Router.parse("shanmai://test/calc?n=1|shanmai://test/none");
        assertEquals(2, list.size());
        assertEquals("calc", list.get(0).getName());
        assertEquals(1, list.getParams(0).get("n"));
        assertNull(list.get(1));
    }

    @Test
    public void webvOpenFromAUrlStartsTowerActivityWithTheUrl() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The inner URL is encoded so its own ? and = stay inside the url value; the started
        // TowerActivity receives it decoded.
        IntentRequest request = (IntentRequest) Router.parse("shanmai://webv/open?url=" + Uri.encode("http://h/p?a=1"));
        assertEquals((Integer) request.getRouterId(), request.navigate(host));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("com.lanvitor.apps.shanmai.tower.TowerActivity", started.getComponent().getClassName());
        assertEquals("http://h/p?a=1", started.getStringExtra("url"));
    }

    @Test
    public void unknownRouteOrBadValueFailsThroughFailedRoute() {
        RouteCallback unknown = Router.parse("shanmai://nosuchmodule/open");
        // Parsing never throws here: an unknown module, a foreign scheme and a bad value all come
        // back as FailedRoute.
        assertTrue(((FailedRoute) unknown).getMessage().contains("nosuchmodule"));
        assertTrue(Router.parse("other://test/calc?n=1") instanceof FailedRoute);
        FailedRoute badValue = (FailedRoute) Router.parse("shanmai://test/calc?n=abc");
        // The conversion error is kept and rethrown when the route is called, while RouteBuilder
        // rejects the same value at once with IllegalArgumentException.
        assertTrue(badValue.getError() instanceof NumberFormatException);
        try {
            badValue.call(null);
            fail();
        } catch (Exception expected) {
            assertTrue(expected instanceof NumberFormatException);
        }
        try {
            RouteBuilder.forMethod("test", "calc").withParam("n", "abc");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void redundantParamIsKept() {
        final Map<String, Object> seen = new HashMap<>();
        module.removeMethod("echo");
        // echo declares no parameters, yet the undeclared extra still reaches the invokable; this
        // void method returns Void.TYPE.
        module.addMethod(false, void.class, "echo", null, new Invokable() {
            @Override
            public Object invoke(@NonNull Map<String, Object> params) {
                seen.putAll(params);
                return Void.TYPE;
            }
        });
        RouteBuilder.forMethod("test", "echo").withParam("extra", "x").execute();
        assertEquals("x", seen.get("extra"));
    }

    @Test
    public void resultOfStartedActivityReachesItsCallback() {
        // Installs the router's activity result handling, as the application does at startup, so
        // the result below reaches the callback.
        Router.Callbacks.install();
        module.removeMethod("page");
        // page starts an activity; its request code is the builder's router id, and the extras of
        // the returned Intent reach the callback as a map, so picked 7 shows up in result.
        module.addMethod(false, int.class, "page",
                new ModuleMethod.MethodParam[]{new ModuleMethod.MethodParam("url", String.class, false),
                        ModuleMethod.MethodParam.ofType(Context.class)},
                new ActivityRoute(module, false, Activity.class, false));
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        final Map<String, Object> result = new HashMap<>();
        RouteBuilder builder = RouteBuilder.createBuilders("shanmai://test/page?url=http://h/x")[0];
        int requestCode = builder.executeWithContextAndCallback(host, new ParamsCallback() {
            @Override
            public void onResult(Map<String, Object> data) {
                result.putAll(data);
            }
        });
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("http://h/x", started.getStringExtra("url"));
        assertEquals(builder.getRouterId(), requestCode);
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("picked", 7));
        assertEquals(7, result.get("picked"));
    }

    @Test
    public void routeIntentSurvivesAnIntent() {
        Object rawValue = new Object() {
            @Override
            public String toString() {
                return "5";
            }
        };
        // RouteIntent is Serializable, so it round-trips through Intent extras and can be executed
        // again: 3 doubled gives 6.
        RouteIntent routeIntent = RouteBuilder.forMethod("test", "calc").withParam("n", 3).toIntent();
        Intent intent = new Intent().putExtra("route", routeIntent);
        RouteIntent read = (RouteIntent) intent.getSerializableExtra("route");
        assertEquals("test", read.getModuleName());
        assertEquals(6, (int) RouteBuilder.fromIntent(read).execute());

        Map<String, Object> params = new HashMap<>();
        params.put("n", rawValue);
        // Raw params keep values as text taken from toString, name then value, so the object
        // prints as 5, converts to int 5 and gives 10.
        RouteIntent raw = RouteIntent.createWithParams("test", "calc", params);
        assertEquals("[n, 5]", raw.getRawParams().toString());
        assertEquals(10, (int) RouteBuilder.fromIntent(raw).execute());
    }

    @Test
    public void addedMethodsAreCheckedAndRemovable() {
        module.removeMethod("bad");
        module.addMethod(false, int.class, "bad", null, new Invokable() {
            @Override
            public Object invoke(@NonNull Map<String, Object> params) {
                return "not an int";
            }
        });
        // Adding a duplicate name returns null and keeps the first method.
        assertNull(module.addMethod(false, int.class, "bad", null, null));
        try {
            // A declared int result that turns out to be a String makes execute throw
            // IllegalArgumentException.
            RouteBuilder.forMethod("test", "bad").execute();
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertTrue(module.removeMethod("bad") != null);
        try {
            // Once removed, the method is unknown and forMethod itself throws.
            RouteBuilder.forMethod("test", "bad");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
