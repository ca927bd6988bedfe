/*
 * Drives MainMap under Robolectric, with the Maps and billing classes replaced by simple fakes,
 * and checks the start screen, map setup, the move to a location fix, adding and undoing points,
 * and the pro-only copy and export actions. Each test builds the activity through the one
 * controller and idles the main looper so that the posted map-ready and purchase-fetch callbacks
 * run. The helpers add a point by moving the fake map's camera and clicking Add. Pro status comes
 * from putting the subscription id in BillingConnector.STORE before open, and emptyStore clears
 * that static set after every test.
 */
package com.talsavio.easyareameasurementwithgps;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import games.moisoni.google_iab.BillingConnector;
import jxl.Sheet;
import jxl.Workbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMapTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test gets its own controller; tests that
     * need only part of the lifecycle (create alone, or pause and resume) drive it directly
     * instead of calling open.
     */
    private final ActivityController<MainMap> controller = Robolectric.buildActivity(MainMap.class);
    private MainMap app;

    @After
    public void emptyStore() {
        // STORE is static, so without this a purchase added by one test would still be there for
        // later tests.
        BillingConnector.STORE.clear();
    }

    private void open() {
        // setup takes the activity through create, start and resume, and the idle then runs what
        // those steps posted: the map-ready callback and the billing fetch.
        app = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GoogleMap map() {
        // A one-slot array lets the lambda store the map; getMapAsync posts its callback, so the
        // slot stays null until the looper is idled below.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) app.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** The user pans the map to lat, lng and taps Add. */
    private void addPoint(double lat, double lng) {
        // The fake animateCamera sets the target at once, so the click that follows sees the new
        // centre.
        map().animateCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder().target(new LatLng(lat, lng)).zoom(18).build()));
        app.AddCoordinateBtn.performClick();
    }

    /**
     * A right triangle with 0.001° legs at the equator: each leg is about 111.2 m, so the area is
     * about 111.2²/2 ≈ 6,182 m², the figure the tests expect.
     */
    private void addTriangle() {
        addPoint(0, 0);
        addPoint(0, 0.001);
        addPoint(0.001, 0.001);
    }

    private File report(String folder) {
        // Exports land under the public Documents folder in "Squarea Report/<folder>".
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Squarea Report/" + folder).listFiles();
        assertNotNull(files);
        // Exactly one file is expected, so a test that exports twice to the same folder would fail
        // here.
        assertEquals(1, files.length);
        return files[0];
    }

    private CharSequence clipboard() {
        // Null while nothing has been copied, which the free-user test relies on.
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
    }

    private void openPro() {
        // The id has to be in the store before open, because connect's posted fetch runs during
        // open's idle.
        BillingConnector.STORE.add("subscribe1month01");
        open();
        addTriangle();
    }

    @Test
    public void opensWithAddShownResultsHiddenAndMapReady() {
        open();
        assertEquals(View.VISIBLE, app.AddCoordinateBtn.getVisibility());
        // Every result and pro-only view stays hidden until a point exists.
        for (View hidden : new View[]{app.TextArea, app.LastPointText, app.CopyTextCoordinate, app.CopyTextLuas,
                app.CopyAllPoint, app.ExportExcel, app.UndoBtn, app.ExportKML}) {
            assertEquals(View.GONE, hidden.getVisibility());
        }
        GoogleMap map = map();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType);
        assertTrue(map.uiSettings.zoomControlsEnabled);
        assertFalse(map.myLocationEnabled);
        assertNull(map.style);
    }

    @Test
    @Config(qualifiers = "night")
    public void savedMapTypeAndNightStyle() {
        // commit writes synchronously, so the saved map type is in place before the activity reads
        // it.
        context.getSharedPreferences("saveData", Context.MODE_PRIVATE).edit().putString("mapType", "terrain").commit();
        open();
        GoogleMap map = map();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.mapType);
        // With the night qualifier a style is loaded; finding "geometry" only shows that JSON
        // style text was accepted.
        assertTrue(map.style.json.contains("\"geometry\""));
    }

    private GoogleMap openWithLocationFix(boolean gpsEnabled) {
        // The fix is a last-known GPS location; when gpsEnabled is false, getProviders(true)
        // leaves GPS out, so the fake map's getMyLocation gives null and the move must come from
        // the location manager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.2);
        fix.setLongitude(106.8);
        ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, gpsEnabled);
        open();
        GoogleMap map = map();
        // The camera is still at 0 right after open and moves only after one second of looper
        // time, which shows the move is posted with a delay.
        assertEquals(0, map.getCameraPosition().target.latitude, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-6.2, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(106.8, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(16, map.getCameraPosition().zoom, 0);
        return map;
    }

    @Test
    public void withLocationPermissionFliesToTheDeviceAfterOneSecond() {
        GoogleMap map = openWithLocationFix(true);
        assertTrue(map.myLocationEnabled);
        // With the permission granted the map type becomes satellite, not the hybrid of a start
        // without permission.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.mapType);
    }

    @Test
    public void withoutMyLocationFixFliesToTheLocationManagersLastFix() {
        openWithLocationFix(false);
    }

    @Test
    public void withLocationPermissionButNoFixAtAllTheMapStaysPut() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Permission but no fix from any provider leaves the camera at its start.
        assertEquals(0, map().getCameraPosition().target.latitude, 0);
    }

    @Test
    public void addBeforeTheMapIsReadyAddsNothing() {
        // Only create runs, so the map-ready callback is still queued when Add is clicked.
        app = controller.create().get();
        app.AddCoordinateBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.new_points.isEmpty());
    }

    @Test
    public void addPointsWithoutLocationPermissionMeasuresTheShape() {
        open();
        addTriangle();
        assertEquals("0.001000 , 0.001000", app.TextCoordinate.getText().toString());
        assertEquals("6,182 m\u00B2", app.TextLuas.getText().toString());
        assertEquals(View.VISIBLE, app.UndoBtn.getVisibility());
        assertEquals(View.VISIBLE, app.ExportKML.getVisibility());
        assertEquals(3, app.polygonBoundaryKebun.points.size());
        // one segment line and one distance label per side drawn so far, and the closing label between first and last
        assertEquals(2, app.PolylineList.size());
        assertEquals(2, app.MarkerList.size());
        assertTrue(map().markers.containsAll(app.MarkerList));
        assertNotNull(app.MarkerList.get(1).icon.bitmap);
        assertTrue(app.mLast.visible);
        // mLast sits at the midpoint of the first and last points: ((0+0.001)/2, (0+0.001)/2) =
        // (0.0005, 0.0005).
        assertEquals(0.0005, app.mLast.position.latitude, 1e-9);
        assertEquals(0.0005, app.mLast.position.longitude, 1e-9);
    }

    @Test
    public void undoTakesTheLastPointBackAndIsHarmlessWhenNoneIsLeft() {
        open();
        addTriangle();
        GoogleMap map = map();
        Polyline segment = app.PolylineList.get(1);
        Marker label = app.MarkerList.get(1);
        // Undo removes the last point together with its segment and label, both from the lists and
        // from the map; two points enclose no area.
        app.UndoBtn.performClick();
        assertEquals(2, app.new_points.size());
        assertEquals("0 m\u00B2", app.TextLuas.getText().toString());
        assertEquals(1, app.PolylineList.size());
        assertEquals(1, app.MarkerList.size());
        assertFalse(map.polylines.contains(segment));
        assertFalse(map.markers.contains(label));
        // With (0,0) and (0,0.001) left, the closing label moves to their midpoint, longitude
        // 0.0005.
        assertEquals(0.0005, app.mLast.position.longitude, 1e-9);
        app.UndoBtn.performClick();
        app.UndoBtn.performClick();
        assertTrue(app.new_points.isEmpty());
        assertFalse(app.mLast.visible);
        // An undo with no points left changes nothing and throws nothing.
        app.UndoBtn.performClick();
        assertTrue(app.new_points.isEmpty());
        assertEquals("0 m\u00B2", app.TextLuas.getText().toString());
    }

    @Test
    public void freeUserGetsThePurchaseFlowAndNothingIsCopiedOrWritten() {
        open();
        addTriangle();
        for (View pro : new View[]{app.CopyTextCoordinate, app.CopyTextLuas, app.CopyAllPoint, app.ExportExcel, app.ExportKML}) {
            // For a free user each click starts the purchase flow, which the fake billing answers
            // with an error.
            pro.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(clipboard());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Squarea Report").exists());
        assertEquals("free", context.getSharedPreferences("saveData", Context.MODE_PRIVATE).getString("appprostatus", "free"));
    }

    @Test
    public void fetchedPurchaseOfTheSubscriptionSavesPro() {
        BillingConnector.STORE.add("subscribe1month01");
        open();
        assertEquals("pro", context.getSharedPreferences("saveData", Context.MODE_PRIVATE).getString("appprostatus", "free"));
    }

    @Test
    public void proCopiesCoordinateAreaAndAllPoints() {
        openPro();
        app.CopyTextCoordinate.performClick();
        assertEquals("0.001000 , 0.001000", clipboard().toString());
        app.CopyTextLuas.performClick();
        assertEquals("6,182 m\u00B2", clipboard().toString());
        assertEquals("Area Copied to clipboard", ShadowToast.getTextOfLatestToast());
        app.CopyAllPoint.performClick();
        // The text is the point list's toString, built from the fake LatLng's "lat/lng: (lat,lng)"
        // format.
        assertEquals("[lat/lng: (0.0,0.0), lat/lng: (0.0,0.001), lat/lng: (0.001,0.001)]", clipboard().toString());
    }

    @Test
    public void proExportsExcelFromTheTemplate() throws Exception {
        openPro();
        app.ExportExcel.performClick();
        File file = report("Coordinates Report");
        assertTrue(file.getName().matches("Coordinates \\(.+_report\\)\\.xls"));
        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        assertEquals("No", sheet.getCell(0, 0).getContents());
        // One header row plus one row per point: 1 + 3 = 4.
        assertEquals(4, sheet.getRows());
        assertEquals("3", sheet.getCell(0, 3).getContents());
        assertEquals("0.001", sheet.getCell(1, 3).getContents());
        // jxl's getCell takes (column, row); the second point is (0, 0.001), so column 2 holding
        // 0.001 shows it is the longitude column.
        assertEquals("0.001", sheet.getCell(2, 2).getContents());
    }

    @Test
    public void proExportsKmlAsAClosedRing() throws Exception {
        openPro();
        app.ExportKML.performClick();
        File file = report("KML Export");
        assertTrue(file.getName().matches("KML Export \\(.+\\)\\.kml"));
        String kml = new String(Files.readAllBytes(file.toPath()));
        // KML puts longitude before latitude, so the second point (0, 0.001) appears as
        // "0.001,0.0", and the first point is repeated at the end to close the ring.
        assertTrue(kml.contains("<coordinates>\n0.0,0.0,0\n0.001,0.0,0\n0.001,0.001,0\n0.0,0.0,0\n</coordinates>"));
    }

    @Test
    public void proExportsAnEmptyKmlAfterEveryPointIsUndone() throws Exception {
        openPro();
        for (int i = 0; i < 3; i++) {
            app.UndoBtn.performClick();
        }
        app.ExportKML.performClick();
        assertTrue(new String(Files.readAllBytes(report("KML Export").toPath())).contains("<coordinates>\n</coordinates>"));
    }

    @Test
    public void kmlThatCannotBeWrittenIsReportedAsFailed() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "Squarea Report/KML Export");
        folder.getParentFile().mkdirs();
        // A plain file with the folder's name keeps the folder from being created, so the write
        // fails.
        assertTrue(folder.createNewFile()); // a file where the folder should be
        openPro();
        app.ExportKML.performClick();
        assertEquals("Failed to save the KML file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeAsksForStorageAndLocation() {
        open();
        ShadowActivity shadow = shadowOf(app);
        // The first resume asks for fine location; once that is granted, the next resume asks for
        // storage instead.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(app.ACCESS_FINE_LOC, shadow.getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller.pause().resume();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
    }
}
