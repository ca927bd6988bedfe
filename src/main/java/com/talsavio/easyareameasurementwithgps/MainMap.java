/*
 * Lets the user outline a piece of land by dropping points at the map's camera centre, and shows
 * the enclosed area, each side's length and the closing side's length on the map. onCreate wires
 * the buttons and billing, while onMapReady creates the polygon and the closing-side marker that
 * the add and undo handlers reshape, so no point is added until the map callback has run. The
 * ordered list new_points feeds the polygon, the area text, the clipboard copy and both exports.
 * Copying and exporting need a 'pro' flag in the saveData preferences, which the billing callbacks
 * set; without it the subscription flow starts instead. Exports write a timestamped .xls built
 * from a bundled template, or a .kml line file, under a report folder in external storage.
 */
package com.talsavio.easyareameasurementwithgps;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.button.MaterialButton;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.BillingEventListener;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.PurchaseInfo;
import games.moisoni.google_iab.models.SkuInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Single-screen activity that keeps all measuring state in fields; the map, the polygon and the
 * closing marker stay null until onMapReady runs.
 */
public class MainMap extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Set in onMapReady; the add handler returns early while it is null, which keeps it from
     * touching polygonBoundaryKebun and mLast before they exist.
     */
    private GoogleMap mMap;
    MaterialButton AddCoordinateBtn, UndoBtn, CopyAllPoint, ExportExcel, ExportKML;
    TextView LastPointText, CopyTextCoordinate, CopyTextLuas, TextArea, TextCoordinate, TextLuas;
    /**
     * Vertices in the order they were added; the last element is the newest point and the one undo
     * removes, and index 0 anchors the closing side.
     */
    List<LatLng> new_points = new ArrayList<>();
    /**
     * Filled outline of all points, created in onMapReady with one placeholder vertex at (0,0) and
     * then replaced wholesale by setPoints on every add and undo.
     */
    Polygon polygonBoundaryKebun;

    /**
     * Side from the first point to the newest one, replaced on each add once there are two points
     * and reshaped in place on undo.
     */
    Polyline LastPolyline;
    LatLngBounds.Builder builder;

    /**
     * PolylineList and MarkerList grow together: each add after the first appends one side and its
     * length label, so with n points each holds n - 1 entries, and undo pops the last of both.
     */
    List<Polyline> PolylineList = new ArrayList<>();
    List<Marker> MarkerList = new ArrayList<>();

    HashMap<String, String> PolylineHash = new HashMap<>();
    /**
     * Length label for the closing side, created hidden in onMapReady, shown on the lone point
     * with '0 m' after the first add, and hidden again when undo runs out of points.
     */
    Marker mLast;
    Polyline polylineBoundaryKebun;

    /**
     * Built and connected in onCreate; every gated button calls subscribe on it when the pro flag
     * is missing.
     */
    private BillingConnector billingConnector;
    private final List<PurchaseInfo> purchasedInfoList = new ArrayList<>();


    /**
     * Fills every view field the handlers use and sets up billing; the map-backed fields are
     * filled later by onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_map);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // getMapAsync returns at once and onMapReady arrives later, so mMap is still null when the
        // listeners below are attached.
        mapFragment.getMapAsync(this);

        List<String> consumable = new ArrayList<>();
        List<String> nonConsumable = new ArrayList<>();
        List<String> subscription = new ArrayList<>();
        // The only product registered; the same id is matched in the callbacks below and passed to
        // subscribe by every gated button.
        subscription.add("subscribe1month01");

        billingConnector = new BillingConnector(this, "YOUR_LICENSE_KEY")
                .setConsumableIds(consumable)
                .setNonConsumableIds(nonConsumable)
                .setSubscriptionIds(subscription)
                .autoAcknowledge()
                .autoConsume()
                .enableLogging()
                .connect();

        // Each callback that unlocks writes the same 'pro' value to saveData/appprostatus; this
        // class only ever writes 'pro' to that key.
        billingConnector.setBillingEventListener(new BillingEventListener() {

            @Override
            public void onProductsFetched(@NonNull List<SkuInfo> skuInfoList) {
                // Called when requested in-app products are fetched successfully.
            }

            @Override
            public void onPurchasedProductsFetched(@NonNull List<PurchaseInfo> purchases) {
                // Called when purchases are successfully queried.

                // ubah status menjadi PRO
                for (PurchaseInfo purchaseInfo : purchases) {
                    // Any queried purchase whose id contains the subscription id unlocks, so a
                    // subscription already owned is picked up when purchases are queried, without
                    // a new purchase.
                    if (purchaseInfo.getSku().contains("subscribe1month01")) {
                        SharedPreferences.Editor edit = getSharedPreferences("saveData", Context.MODE_PRIVATE).edit();
                        edit.putString("appprostatus", "pro");
                        edit.apply();
                    }
                }

            }

            @Override
            public void onProductsPurchased(@NonNull List<PurchaseInfo> purchases) {
                // Called when users successfully purchase one or more products.

                // ubah status menjadi PRO
                for (PurchaseInfo purchaseInfo : purchases) {
                    // Here the id must match exactly, unlike the contains check for queried
                    // purchases.
                    if (purchaseInfo.getSku().equals("subscribe1month01")) {
                        SharedPreferences.Editor edit = getSharedPreferences("saveData", Context.MODE_PRIVATE).edit();
                        edit.putString("appprostatus", "pro");
                        edit.apply();
                    }
                }
            }

            @Override
            public void onPurchaseAcknowledged(@NonNull PurchaseInfo purchase) {
                // Called when a purchase has been successfully acknowledged.

                if (purchase.getSku().equals("subscribe1month01")) {
                    SharedPreferences.Editor edit = getSharedPreferences("saveData", Context.MODE_PRIVATE).edit();
                    edit.putString("appprostatus", "pro");
                    edit.apply();
                }
            }

            @Override
            public void onPurchaseConsumed(@NonNull PurchaseInfo purchase) {
                // Called when a purchase has been successfully consumed.
            }

            @Override
            public void onBillingError(@NonNull BillingConnector billingConnector, @NonNull BillingResponse response) {
                // Called when an error occurs during the purchase process.

            }
        });

        AddCoordinateBtn = findViewById(R.id.AddCoordinateBtn);
        UndoBtn = findViewById(R.id.UndoBtn);

        TextCoordinate = findViewById(R.id.TextCoordinate);
        TextLuas = findViewById(R.id.TextLuas);
        TextArea = findViewById(R.id.TextArea);
        LastPointText = findViewById(R.id.LastPointText);
        CopyTextCoordinate = findViewById(R.id.CopyTextCoordinate);
        CopyTextLuas = findViewById(R.id.CopyTextLuas);

        CopyAllPoint = findViewById(R.id.CopyAllPoint);
        ExportExcel = findViewById(R.id.ExportExcel);
        ExportKML = findViewById(R.id.ExportKML);

        // Hide button at the beginning
        TextArea.setVisibility(View.GONE);
        LastPointText.setVisibility(View.GONE);
        CopyTextCoordinate.setVisibility(View.GONE);
        CopyTextLuas.setVisibility(View.GONE);
        CopyAllPoint.setVisibility(View.GONE);
        ExportExcel.setVisibility(View.GONE);
        UndoBtn.setVisibility(View.GONE);
        ExportKML.setVisibility(View.GONE);

        // Adds the point under the camera centre, not the GPS fix, so the user pans the map to
        // place each vertex.
        AddCoordinateBtn.setOnClickListener(view -> {
            if (mMap == null) {
                return; // the map is not ready yet
            }

            // Show the result views and actions
            TextArea.setVisibility(View.VISIBLE);
            LastPointText.setVisibility(View.VISIBLE);
            CopyTextCoordinate.setVisibility(View.VISIBLE);
            CopyTextLuas.setVisibility(View.VISIBLE);
            CopyAllPoint.setVisibility(View.VISIBLE);
            ExportExcel.setVisibility(View.VISIBLE);
            UndoBtn.setVisibility(View.VISIBLE);
            ExportKML.setVisibility(View.VISIBLE);

            LatLng center = mMap.getCameraPosition().target;

            // Six decimals, e.g. 1.2345678 shows as 1.234568; the numbers are formatted with the
            // default locale.
            TextCoordinate.setText(String.format("%.6f", center.latitude) + " , " + String.format("%.6f", center.longitude));
            new_points.add(center);
            // On the first add this also drops the (0,0) placeholder vertex.
            polygonBoundaryKebun.setPoints(new_points);

            // Area on the sphere in square metres, narrowed to float; '%,.0f' rounds to whole
            // metres with grouping, e.g. 12345.6 becomes 12,346 in a locale that groups with
            // commas.
            float computeArea = (float) SphericalUtil.computeArea(new_points);
            TextLuas.setText(String.format("%,.0f", computeArea) + " m\u00B2");

            // Update polyline relation to last coordinate
            try {
                // With one point, get(size - 2) is get(-1), which throws before anything is drawn;
                // the catch swallows it and the size check after the try handles that case. From
                // the second point on, this draws the side from the previous point to the new one.
                Polyline polyline = mMap.addPolyline(
                        new PolylineOptions().add(
                                new_points.get(new_points.size() - 2),
                                new_points.get(new_points.size() - 1)
                        ).width(4)
                                .geodesic(true)
                                .clickable(false)
                                .color(0xFFFF5722));
                PolylineList.add(polyline);

                // Get distance calculation
                List<LatLng> tmpLatling = new ArrayList<>();
                tmpLatling.add(new_points.get(new_points.size() - 2));
                tmpLatling.add(new_points.get(new_points.size() - 1));

                // Add Distance Marker
                LatLng distance_position = new LatLng(
                        (new_points.get(new_points.size() - 2).latitude + new_points.get(new_points.size() - 1).latitude) / 2,
                        (new_points.get(new_points.size() - 2).longitude + new_points.get(new_points.size() - 1).longitude) / 2
                );

                // The label sits at the plain average of the two ends, e.g. (1.0, 2.0) and (3.0,
                // 4.0) give (2.0, 3.0); this is a straight lat/lng mean, not the geodesic
                // midpoint.
                Marker pointMarker = mMap.addMarker(new MarkerOptions()
                        .flat(false)
                        .position(distance_position)
                        .visible(true)
                );

                IconGenerator iconFactory = new IconGenerator(getApplicationContext());
                iconFactory.setTextAppearance(R.style.iconGenText);

                // computeLength of the two-point list is the side's length in metres, rounded and
                // grouped like the area.
                BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(String.format("%,.0f", (float) SphericalUtil.computeLength(tmpLatling)) + " m"));
                pointMarker.setIcon(icon);

                MarkerList.add(pointMarker);

                // Closing line from the first to the last point
                if (LastPolyline != null) {
                    // The old closing side is removed before the new one is added, so only one
                    // closing line is on the map at a time.
                    LastPolyline.remove();
                }
                LastPolyline = mMap.addPolyline(new PolylineOptions()
                        .add(new_points.get(0), new_points.get(new_points.size() - 1))
                        .width(4)
                        .geodesic(true)
                        .clickable(false)
                        .color(0xFFFF5722));

                // Get distance calculation
                List<LatLng> tmpLatling1 = new ArrayList<>();
                tmpLatling1.add(new_points.get(0));
                tmpLatling1.add(new_points.get(new_points.size() - 1));

                LatLng distance_position1 = new LatLng(
                        (new_points.get(0).latitude + new_points.get(new_points.size() - 1).latitude) / 2,
                        (new_points.get(0).longitude + new_points.get(new_points.size() - 1).longitude) / 2
                );

                // mLast is moved and relabelled rather than recreated, so it always shows the
                // current first-to-newest distance.
                mLast.setPosition(distance_position1);
                mLast.setVisible(true);

                IconGenerator iconFactory1 = new IconGenerator(getApplicationContext());
                iconFactory1.setTextAppearance(R.style.iconGenText);

                Bitmap iconLast = iconFactory1.makeIcon(String.format("%,.0f", (float) SphericalUtil.computeLength(tmpLatling1)) + " m");
                mLast.setIcon(BitmapDescriptorFactory.fromBitmap(iconLast));
            }catch (Exception e1){
                // fewer than two points: no segment to draw yet
            }

            // True only on the first point, after the try has failed: there is no side yet, so the
            // closing label goes on the point itself and reads '0 m'.
            if (new_points.size() == 1){
                mLast.setPosition(center);
                mLast.setVisible(true);

                IconGenerator iconFactory1 = new IconGenerator(getApplicationContext());
                iconFactory1.setTextAppearance(R.style.iconGenText);

                Bitmap iconLast = iconFactory1.makeIcon("0 m");
                mLast.setIcon(BitmapDescriptorFactory.fromBitmap(iconLast));
            }

        });


        // Undo works on the newest point and relies on the catch to stop partway once the lists
        // run out.
        UndoBtn.setOnClickListener(view -> {
            try {
                // On an empty list this throws at once, and the catch hides mLast.
                new_points.remove(new_points.size() - 1);

                // The polygon and area are updated before the side lists are touched, so they stay
                // current even when a later step throws.
                polygonBoundaryKebun.setPoints(new_points);
                float computeArea = (float) SphericalUtil.computeArea(new_points);
                TextLuas.setText(String.format("%,.0f", computeArea) + " m\u00B2");

                // After removing the only point, PolylineList is empty and get(-1) throws, so the
                // catch hides the closing label; there is no side to remove in that case.
                PolylineList.get(PolylineList.size() - 1).remove();
                PolylineList.remove(PolylineList.size() - 1);

                MarkerList.get(MarkerList.size() - 1).remove();
                MarkerList.remove(MarkerList.size() - 1);

                // Closing line from the first to the last point
                // Get distance calculation
                List<LatLng> tmpLatling1 = new ArrayList<>();
                // With one point left this gives the pair (p0, p0), so the closing line collapses
                // onto the point and its label reads '0 m'.
                tmpLatling1.add(new_points.get(0));
                tmpLatling1.add(new_points.get(new_points.size() - 1));
                // Reshapes the existing closing line instead of adding another one.
                LastPolyline.setPoints(tmpLatling1);

                LatLng distance_position1 = new LatLng(
                        (new_points.get(0).latitude + new_points.get(new_points.size() - 1).latitude) / 2,
                        (new_points.get(0).longitude + new_points.get(new_points.size() - 1).longitude) / 2
                );

                mLast.setPosition(distance_position1);
                mLast.setVisible(true);

                IconGenerator iconFactory1 = new IconGenerator(getApplicationContext());
                iconFactory1.setTextAppearance(R.style.iconGenText);
                Bitmap iconLast = iconFactory1.makeIcon(String.format("%,.0f", (float) SphericalUtil.computeLength(tmpLatling1)) + " m");
                mLast.setIcon(BitmapDescriptorFactory.fromBitmap(iconLast));
            } catch (Exception e) {
                mLast.setVisible(false);
            }
        });


        CopyTextCoordinate.setOnClickListener(view -> {
            // The flag is read at click time, so a purchase completed during the session unlocks
            // at once; with no stored value the default 'free' fails the check and the
            // subscription flow starts.
            if (getApplicationContext().getSharedPreferences("saveData", Context.MODE_PRIVATE).getString("appprostatus", "free").equals("pro")) {
                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(TextCoordinate.getText());

                Toast.makeText(this, "Coordinate Copied to clipboard", Toast.LENGTH_SHORT).show();
            } else {

                billingConnector.subscribe(MainMap.this, "subscribe1month01");

            }
        });

        CopyTextLuas.setOnClickListener(view -> {

            if (getApplicationContext().getSharedPreferences("saveData", Context.MODE_PRIVATE).getString("appprostatus", "free").equals("pro")) {
                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(TextLuas.getText());

                Toast.makeText(this, "Area Copied to clipboard", Toast.LENGTH_SHORT).show();
            } else {
                billingConnector.subscribe(MainMap.this, "subscribe1month01");
            }
        });

        CopyAllPoint.setOnClickListener(view -> {

            if (getApplicationContext().getSharedPreferences("saveData", Context.MODE_PRIVATE).getString("appprostatus", "free").equals("pro")) {
                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the list's toString form, its elements joined by ', ' inside square
                // brackets.
                clipboard.setText(new_points.toString());

                Toast.makeText(this, "All Coordinates Copied to clipboard", Toast.LENGTH_SHORT).show();
            } else {
                billingConnector.subscribe(MainMap.this, "subscribe1month01");
            }
        });

        ExportExcel.setOnClickListener(view -> {

            if (getApplicationContext().getSharedPreferences("saveData", Context.MODE_PRIVATE).getString("appprostatus", "free").equals("pro")) {
                exportExcel();
            } else {
                billingConnector.subscribe(MainMap.this, "subscribe1month01");
            }
        });

        ExportKML.setOnClickListener(view -> {

            if (getApplicationContext().getSharedPreferences("saveData", Context.MODE_PRIVATE).getString("appprostatus", "free").equals("pro")) {

                // Dashes keep colons out of the file name; names are unique only to the second, so
                // two exports in the same second give the same name and the second overwrites the
                // first.
                String now = android.text.format.DateFormat.format("dd MMMM yyyy HH-mm-ss", System.currentTimeMillis()).toString();

                File myFile;
                // From Android 11 (API R) files go under the public Documents folder, otherwise
                // under the external storage root; the success toast below names the matching
                // folder.
                File Path = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) : Environment.getExternalStorageDirectory();
                File dir = new File(Path.getAbsolutePath() + "/Squarea Report/KML Export");

                String fileName = "KML Export (" + now + ").kml";

                myFile = new File(dir, fileName);
                // If the folders cannot be made, opening the file fails and generateKml returns
                // false, which shows the failure toast.
                if (!dir.isDirectory()) {
                    dir.mkdirs();
                }

                // Success and failure are told apart only by generateKml's return value.
                if (!generateKml(myFile, "new file", new_points)) {
                    Toast.makeText(this, "Failed to save the KML file", Toast.LENGTH_SHORT).show();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Toast.makeText(this, "File Saved to 'Documents/Squarea Report' directory", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "File Saved to 'Squarea Report' directory", Toast.LENGTH_SHORT).show();
                }
            } else {
                billingConnector.subscribe(MainMap.this, "subscribe1month01");
            }
        });

    }

    /**
     * Copies the bundled coordinateReport.xls template into a new timestamped workbook and fills
     * its first sheet with one row per point: column 0 holds the 1-based number, columns 1 and 2
     * the latitude and longitude as plain double strings. Any failure, from opening the asset to
     * writing, ends in a toast with the exception message.
     */
    private void exportExcel() {
        File Path = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) : Environment.getExternalStorageDirectory();
        String now = android.text.format.DateFormat.format("dd MMMM yyyy HH-mm-ss", System.currentTimeMillis()).toString();
        String fileName = "Coordinates (" + now + "_report).xls";

        File dir = new File(Path.getAbsolutePath() + "/Squarea Report/Coordinates Report");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        try {

            // The template is read fully into wb and its stream closed before the copy is made.
            InputStream is = getAssets().open("coordinateReport.xls");
            Workbook wb = Workbook.getWorkbook(is);
            is.close();
            File file = new File(dir, fileName);

            // Passing wb copies the template's sheets into the new file; the cells added below are
            // saved only when write runs.
            WritableWorkbook workbook = Workbook.createWorkbook(file, wb);
            WritableSheet sheet1 = workbook.getSheet(0);

            // Point i goes to row i + 1, leaving row 0 as the template has it, e.g. the third
            // point (i = 2) lands in row 3 labelled '3'.
            int startRow = 1;
            for (int i = 0; i < new_points.size(); i++) {
                sheet1.addCell(new Label(0, startRow, String.valueOf(i + 1)));
                sheet1.addCell(new Label(1, startRow, String.valueOf(new_points.get(i).latitude)));
                sheet1.addCell(new Label(2, startRow, String.valueOf(new_points.get(i).longitude)));

                startRow++;

            }

            try {
                // The success toast is shown only when write and both closes finish without
                // throwing.
                workbook.write();
                workbook.close();
                wb.close();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Toast.makeText(this, "File Saved to 'Documents/Squarea Report' directory", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "File Saved to 'Squarea Report' directory", Toast.LENGTH_LONG).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
                // Concatenating with "" turns a null message into the text "null" instead of
                // passing null to makeText.
                Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Stores the map, applies the saved type and night style, then creates the shared overlays
     * before any permission check, so adding points works even without location access.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // map_style applies the saved type first; when location permission is granted, setMapType
        // further down replaces it with satellite.
        map_style(googleMap);
        map_dark_mode_style(googleMap);

        /** Set the zoom controls visibility and enabled **/
        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // Add Boundary Point
        polygonBoundaryKebun = mMap.addPolygon(new PolygonOptions()
                .add(new LatLng(0, 0))
                .strokeWidth(4)
                .strokeColor(0xFFFF5722)
                .fillColor(0x22FF5722)
                .geodesic(true)
        );

        // Together with the polygon above, this marker must exist before any add or undo, since
        // both handlers use it without a null check.
        mLast = mMap.addMarker(new MarkerOptions()
                .flat(false)
                .position(new LatLng(0, 0))
                .visible(false));

        // Without either location permission the method stops here: no my-location layer, no
        // traffic, no satellite switch and no move to the user's position.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        googleMap.setMyLocationEnabled(true);
        googleMap.setTrafficEnabled(true);
        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        // A one-shot 1000 ms timer runs the camera move one second after the map is ready; onTick
        // does nothing.
        try {
            /** Device animated move to coordinate **/
            new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    try {

                        // getMyLocation is null until the my-location layer has a fix, which makes
                        // this line throw and sends control to the fallback in the catch.
                        LatLng latlong = new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude());
                        CameraPosition.Builder camera = CameraPosition.builder();
                        camera.zoom(16);
                        camera.target(latlong);
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(camera.build());
                        googleMap.animateCamera(cameraUpdate);
                    } catch (Exception e) {
                        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                        // An empty Criteria with enabledOnly false picks a provider whether or not
                        // it is enabled; if its last known fix is null, the camera stays where it
                        // is.
                        String bestProvider = locationManager.getBestProvider(new Criteria(), false);
                        if (ActivityCompat.checkSelfPermission(MainMap.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(MainMap.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        Location location = locationManager.getLastKnownLocation(bestProvider);
                        if (location == null) {
                            return;
                        }
                        LatLng latlong = new LatLng(location.getLatitude(), location.getLongitude());
                        CameraPosition.Builder camera = CameraPosition.builder();
                        // The fallback uses the same zoom 16 as the first path.
                        camera.zoom(16);
                        camera.target(latlong);
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(camera.build());
                        googleMap.animateCamera(cameraUpdate);
                    }
                }
            }.start();
        } catch (Exception e) {
            // do nothing
        }

    }

    /**
     * Reads saveData/mapType, defaulting to 'hybrid'; a value other than the four names leaves the
     * map's type unchanged.
     */
    private void map_style(GoogleMap googleMap) {
        String mapTypeStr = getApplicationContext().getSharedPreferences("saveData", Context.MODE_PRIVATE).getString("mapType", "hybrid");
        if (mapTypeStr.equals("hybrid")){
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }else if (mapTypeStr.equals("normal")){
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }else if (mapTypeStr.equals("satellite")){
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }else if (mapTypeStr.equals("terrain")){
            googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        }

    }

    /**
     * Applies the raw night style only when the system is in night mode; the other cases fall
     * through and do nothing, so a day-mode map keeps its default look.
     */
    private void map_dark_mode_style(GoogleMap googleMap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int nightModeFlags = getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getApplicationContext(), R.raw.style_map));
                    break;

                case Configuration.UI_MODE_NIGHT_NO:
                    // do nothing

                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    // do nothing
            }
        }


    }


    // Permission request codes
    int READ_EXST = 1;
    int WRITE_EXST = 2;
    int ACCESS_FINE_LOC = 3;

    /**
     * Runs on every resume, so the prompts return each time the activity comes to the front until
     * granted, with one separate request per permission.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Ask for permission
        askForPermission(Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXST);
        askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
        askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, ACCESS_FINE_LOC);

    }

    // Permission list handle
    private void askForPermission(String permission, Integer requestCode) {
        // Requests only while not granted; both branches of the rationale check make the same
        // request, so no explanation is shown before asking again.
        if (ContextCompat.checkSelfPermission(MainMap.this, permission) != PackageManager.PERMISSION_GRANTED) {

            // should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainMap.this, permission)) {
                //This is called if user has denied the permission before In this case I am just asking the permission again
                ActivityCompat.requestPermissions(MainMap.this, new String[]{permission}, requestCode);

            } else {
                ActivityCompat.requestPermissions(MainMap.this, new String[]{permission}, requestCode);
            }
        }
    }

    /**
     * Writes the points as one KML LineString, not a Polygon, each as 'longitude,latitude,0' in
     * KML order, e.g. LatLng(1.5, 2.5) becomes '2.5,1.5,0'. Returns false if the file cannot be
     * opened or a write fails, and true otherwise.
     */
    public boolean generateKml(File file, String path, List<LatLng> latlngs) {
        String coordinates = "\n";
        for (LatLng latlng : latlngs){
            coordinates += (latlng.longitude + "," + latlng.latitude + ",0\n");
        }

        // close the ring with the first point
        if (!latlngs.isEmpty()) {
            // Repeating the first point closes the outline, so three points give four coordinate
            // lines; an empty list writes no coordinates at all.
            coordinates += (latlngs.get(0).longitude + "," + latlngs.get(0).latitude + ",0\n");
        }

        FileWriter fileWriter;
        try {
            // false means an existing file with the same name is overwritten, not appended to.
            fileWriter = new FileWriter(file, false);
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
        try {
            // The header, style and Placemark opening are fixed text; only the coordinates between
            // the tags change from call to call.
            fileWriter.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            fileWriter.append("\n<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:gx=\"http://www.google.com/kml/ext/2.2\" xmlns:kml=\"http://www.opengis.net/kml/2.2\" xmlns:atom=\"http://www.w3.org/2005/Atom\">\n" +
                    "<Document>\n" +
                    "\n" +
                    "\t<name>polygon.kml</name>\n" +
                    "\n" +
                    "\t<Style id=\"orange-5px\">\n" +
                    "\t\t<LineStyle>\n" +
                    "\t\t\t<color>ff00aaff</color>\n" +
                    "\t\t\t<width>4</width>\n" +
                    "\t\t</LineStyle>\n" +
                    "\t</Style>\n" +
                    "\n" +
                    "\n" +
                    "\t<Placemark>\n" +
                    "\n" +
                    "\t\t<name>A polygon</name>\n" +
                    "\t\t<styleUrl>#orange-5px</styleUrl>\n" +
                    "\n" +
                    "\t\t<LineString>\n" +
                    "\n" +
                    "\t\t\t<tessellate>1</tessellate>\n" +
                    "\t\t\t<coordinates>");
            fileWriter.append(coordinates);
            fileWriter.append("</coordinates>\n" +
                    "\n" +
                    "\t\t</LineString>\n" +
                    "\n" +
                    "\t</Placemark>\n" +
                    "\n" +
                    "</Document>\n" +
                    "</kml>");
            // Flush and close must both succeed before true is returned.
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            Log.e("generateKml", "Error Writting Path",
                    e);
            return false;
        }
        return true;


    }



}
