/*
 * Shows the school's position on an embedded map when a connection is available, or a persistent
 * red warning snackbar instead. onCreate asks the map fragment for the map only when online. The
 * framework then calls onMapReady, which reads coordinates from string resources, places a marker
 * and zooms in. Library.transicao follows each exit and each resume.
 */
package br.com.evvavo.comunicapp.institucional;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;

import br.com.evvavo.comunicapp.R;
import br.com.evvavo.comunicapp.library.DetectaConexaoInternet;
import br.com.evvavo.comunicapp.library.Library;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocalizacaoActivity extends FragmentActivity implements OnMapReadyCallback {

    Library library;

    /**
     * Assigned only in onMapReady, so it stays null while offline, when the map is never
     * requested.
     */
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localizacao);
        library = new Library(getApplicationContext(), this);

        DetectaConexaoInternet conexaoInternet = new DetectaConexaoInternet(this);
        if(conexaoInternet.isConnectingToInternet()){
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapa);
            // getMapAsync returns at once; the marker and camera setup wait for the onMapReady
            // callback.
            mapFragment.getMapAsync(this);
        }
        else{
            //sem conexão: mostra um aviso em vez do mapa.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.snackbarLocalizacao);
            // LENGTH_INDEFINITE keeps the warning up until dismissed. The message comes from a
            // string resource wrapped in bold through Html.fromHtml.
            Snackbar snackbar = Snackbar.make(coordinatorLayout, Html.fromHtml("<b>"+getString(R.string.frase_snackbar_desatualizado)+"</b>"), Snackbar.LENGTH_INDEFINITE)
                    .setAction("Action", null);

            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.holo_red_light));
            snackbar.show();
        }

        ImageButton voltar_localizacao = (ImageButton) findViewById(R.id.voltar_localizacao);
        voltar_localizacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                library.transicao();
            }
        });

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The coordinates are stored as strings, so parseDouble throws NumberFormatException if a
        // resource is not a plain decimal number.
        Double latitude_colegio = Double.parseDouble(getResources().getString(R.string.latitude_colegio));
        Double longitude_colegio = Double.parseDouble(getResources().getString(R.string.longitude_colegio));
        final LatLng colegio = new LatLng(latitude_colegio, longitude_colegio);
        final Marker marker = mMap.addMarker(new MarkerOptions().position(colegio).title(getString(R.string.nome_app)).snippet(getString(R.string.endereco_colegio)).alpha(0.8f));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(colegio));
        // The camera first jumps to the point, then animates to zoom level 17 over 2000 ms with no
        // completion callback.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude_colegio,longitude_colegio), 17), 2000, null);
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                // The info window is opened only once the map has finished loading.
                marker.showInfoWindow();
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        library.transicao();
    }
    @Override
    protected void onResume() {
        super.onResume();
        library.transicao();
    }
}
