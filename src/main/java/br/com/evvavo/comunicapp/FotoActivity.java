/*
 * Replaces the stored photo in one of two ways. The camera button starts an image capture, whose
 * thumbnail comes back in the result's "data" extra. The gallery button starts a content picker,
 * whose Uri is handed to recortaFoto for a square crop. Both paths, and the crop result, end in
 * salvaFoto, which writes the JPEG to caminhoFoto and closes the screen. The three request codes
 * tie each result in onActivityResult to the request that produced it.
 */
package br.com.evvavo.comunicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import br.com.evvavo.comunicapp.library.Library;
import br.com.evvavo.comunicapp.modelo.CropOption;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo of the user given by the "id_usuario" extra. A picture taken with the camera or picked
 * from the gallery (cropped first when a crop app answers) is stored as
 * <external storage>/<id_usuario>.jpg, which the list header shows.
 */
public class FotoActivity extends Activity {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; they only
	 * need to differ from each other.
	 */
	private static final int TIRAR_FOTO = 1;
	private static final int ESCOLHER_FOTO = 2;
	private static final int RECORTAR_FOTO = 3;

	Library library;
	File caminhoFoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foto);

		library = new Library(getApplicationContext(), FotoActivity.this);

		// The launching intent must carry extras with id_usuario; the same id names the file read
		// here and overwritten by salvaFoto.
		String id_usuario = getIntent().getExtras().getString("id_usuario");
		caminhoFoto = new File(Environment.getExternalStorageDirectory(), id_usuario + ".jpg");

		ImageView foto_usuario = (ImageView) findViewById(R.id.foto_usuario);
		if (caminhoFoto.exists()) {
			foto_usuario.setImageBitmap(BitmapFactory.decodeFile(caminhoFoto.getPath()));
		} else {
			foto_usuario.setImageResource(R.drawable.sem_foto);
		}

		Button botao_tirar_foto = (Button) findViewById(R.id.botao_tirar_foto);
		botao_tirar_foto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TIRAR_FOTO);
			}
		});

		Button botao_escolher_foto = (Button) findViewById(R.id.botao_escolher_foto);
		botao_escolher_foto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, ESCOLHER_FOTO);
			}
		});

		ImageButton voltar_foto = (ImageButton) findViewById(R.id.voltar_foto);
		voltar_foto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				library.transicao();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled request, or one with no result Intent, is ignored, and the stored photo and
		// this screen stay as they are.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
			case TIRAR_FOTO:
			case RECORTAR_FOTO:
				// A câmera e o recorte devolvem a imagem pronta em "data"
				Bundle extras = data.getExtras();
				// The instanceof test also rejects a missing "data" extra, because null is not an
				// instance of Bitmap, so such a result saves nothing.
				if (extras != null && extras.get("data") instanceof Bitmap) {
					salvaFoto((Bitmap) extras.get("data"));
				}
				break;
			case ESCOLHER_FOTO:
				recortaFoto(data.getData());
				break;
		}
	}

	// Entrega a imagem escolhida a um aplicativo de recorte; sem nenhum, grava a imagem como está
	private void recortaFoto(final Uri imagem) {
		// Asks for a 1:1 aspect and a 512x512 output with scaling, returned as data in the result;
		// the intent is implicit, so queryIntentActivities finds the apps that can handle it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imagem, "image/*");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 512);
		intent.putExtra("outputY", 512);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);

		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> aplicativos = packageManager.queryIntentActivities(intent, 0);

		// With no crop app, the picked image is decoded as it is; an image that cannot be decoded
		// gives null, and salvaFoto then returns without saving.
		if (aplicativos.isEmpty()) {
			try {
				InputStream is = getContentResolver().openInputStream(imagem);
				salvaFoto(BitmapFactory.decodeStream(is));
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}

		final ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();
		for (ResolveInfo res : aplicativos) {
			CropOption cropOption = new CropOption();
			cropOption.title = packageManager.getApplicationLabel(res.activityInfo.applicationInfo);
			cropOption.icon = packageManager.getApplicationIcon(res.activityInfo.applicationInfo);
			// Each option gets its own copy of the crop intent, made explicit with that app's
			// component, so the chosen app is started directly.
			cropOption.appIntent = new Intent(intent);
			cropOption.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			cropOptions.add(cropOption);
		}

		// A single app is started without asking; with two or more, the dialog lists their labels
		// in cropOptions order, so the tapped index selects the matching intent.
		if (cropOptions.size() == 1) {
			startActivityForResult(cropOptions.get(0).appIntent, RECORTAR_FOTO);
		} else {
			CharSequence[] titulos = new CharSequence[cropOptions.size()];
			for (int i = 0; i < titulos.length; i++) {
				titulos[i] = cropOptions.get(i).title;
			}
			new AlertDialog.Builder(this).setTitle("Recortar com").setItems(titulos, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					startActivityForResult(cropOptions.get(item).appIntent, RECORTAR_FOTO);
				}
			}).show();
		}
	}

	// Grava a foto do usuário e volta para a listagem, que a exibe no cabeçalho
	private void salvaFoto(Bitmap foto) {
		if (foto == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(caminhoFoto);
			// JPEG at quality 90, overwriting any earlier file for this user.
			foto.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
		}
		finish();
		library.transicao();
	}
}
