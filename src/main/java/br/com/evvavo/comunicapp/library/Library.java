/*
 * Groups the helpers used by the app's screens: opening links, fetching an XML feed over HTTP,
 * screen transitions, field validation, date formatting and sorting, name shortening, and device
 * and storage information. Instance methods need the Context and Activity given to the
 * constructor: abreLink starts activities through the Context, while transicao and
 * descobreResolucaoDispositivo act on the Activity. Static methods share no state and need no
 * instance. The activities shown create one instance in onCreate and call transicao after finish
 * or on resume.
 */
package br.com.evvavo.comunicapp.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;

public class Library {

    /**
     * The shown activities pass their application context here, which is why abreLink must add
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    /**
     * Activity whose transition and resources are used by transicao and
     * descobreResolucaoDispositivo.
     */
    private Activity mActivity;

    public Library(Context activityOrigem, Activity activity) {
        this.mContext = activityOrigem;
        this.mActivity = activity;
    }

    //Função que abre links em navegador externo
    public void abreLink(String url) {
        // Implicit VIEW intent, so the system picks whichever app handles the URI. The new-task
        // flag is required when starting from a non-activity Context, and the recents flag keeps
        // the opened task out of the recent apps list.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        mContext.startActivity(intent);
    }

    //Função que abre para leitura a lista XML de "url,método[,...]"; o sufixo aleatório evita cache
    public static XmlPullParser abreXml(String dados) throws IOException, XmlPullParserException {
        // dados needs at least two comma-separated parts: index 0 is the URL and index 1 the HTTP
        // method, as in url,GET. With fewer parts this throws ArrayIndexOutOfBoundsException, and
        // extra parts are ignored.
        String[] divide_parametros = dados.split(",");
        int numero_aleatorio = new Random().nextInt(10000);
        // A random number from 0 to 9999 is appended after '?', so each request has a different
        // address, e.g. url?rnd=4821.
        HttpURLConnection conn = (HttpURLConnection) new URL(divide_parametros[0] + "?rnd=" + numero_aleatorio).openConnection();
        // The connect may wait up to 20 s and each read up to 10 s before a SocketTimeoutException
        // ends the call.
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(20000 /* milliseconds */);
        conn.setRequestMethod(divide_parametros[1]);
        conn.setDoInput(true);
        // This does network I/O, so callers must run it off the main thread; on Android a
        // main-thread call throws NetworkOnMainThreadException.
        conn.connect();

        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        // With namespace processing off, prefixed tag names are reported exactly as written,
        // prefix included.
        xmlPullParserFactory.setNamespaceAware(false);
        XmlPullParser parser = xmlPullParserFactory.newPullParser();
        // Passing null lets the parser detect the encoding from the document. Nothing here closes
        // the stream or disconnects: the parser pulls from the live connection as the caller
        // advances it.
        parser.setInput(conn.getInputStream(), null);
        return parser;
    }

    //Função que aplica transição entre activities
    public void transicao() {
        // This must follow startActivity or finish to replace the animation of that switch. The
        // framework animation IDs mean no app animation files are needed.
        mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //Função que valida se o EditText está preenchido
    public static boolean validateNotNull(View view, String mensagem) {
        // Returns true only for an EditText holding non-empty text; any other View type returns
        // false without showing an error.
        boolean ret = true;
        if (view instanceof EditText) {
            EditText edText = (EditText) view;
            Editable inputText = edText.getText();
            if (null != inputText) {
                String strText = inputText.toString();
                // isEmpty treats only length 0 as empty, so a field holding only spaces passes.
                if (TextUtils.isEmpty(strText)) {
                    ret = false;
                }
            } else {
                ret = false;
            }
            if (!ret) {
                // The message appears as the field's error and focus moves there. If several
                // fields are checked and fail, the last one checked keeps focus.
                edText.setError(mensagem);
                edText.setFocusable(true);
                edText.requestFocus();
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    //Função para formatação de datas em String
    public static String formataDataDeString(String inputFormat, String outputFormat, String inputDate) {
        Date parsed;
        String outputDate = "";

        // Both formats use the device default locale, so month and day names in patterns such as
        // MMM follow the user's language.
        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());

        try {
            // The input format is lenient by default, so out-of-range fields roll over; for
            // example, month 13 becomes January of the next year. Text after the end of the
            // pattern is ignored.
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);
        } catch (ParseException e) {
            Log.i("String", "ParseException - dateFormat");
        }

        return outputDate;
    }

    //Função que descobre o dia da semana a partir da data
    public static String diaDaSemana(String dataEntrada) {
        // Non-lenient parsing rejects impossible values such as month 13 instead of rolling them
        // over.
        Locale locale = new Locale("pt", "BR");
        java.text.SimpleDateFormat sdfEntrada = new java.text.SimpleDateFormat("yyyy-MM-dd", locale);
        sdfEntrada.setLenient(false);
        // Stays null when dataEntrada does not match yyyy-MM-dd, so callers can get null back.
        String s = null;
        try {
            java.util.Date date = sdfEntrada.parse(dataEntrada);
            // The calendar uses the same default time zone in which the date was parsed as
            // midnight, so the weekday is that of the given calendar date.
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(date);

            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY: {
                    s = "Domingo";
                    break;
                }
                case Calendar.MONDAY: {
                    s = "Segunda";
                    break;
                }
                case Calendar.TUESDAY: {
                    s = "Terça";
                    break;
                }
                case Calendar.WEDNESDAY: {
                    s = "Quarta";
                    break;
                }
                case Calendar.THURSDAY: {
                    s = "Quinta";
                    break;
                }
                case Calendar.FRIDAY: {
                    s = "Sexta";
                    break;
                }
                case Calendar.SATURDAY: {
                    s = "Sábado";
                    break;
                }
                default: {
                    s = "";
                    break;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return s;
    }

    //Função que formata o nome do usuário a ser exibido (dados para nome, número de caracteres máximo que o nome pode ter e a posição na qual deve ser cortado o nome, com diferença de 3 para acrescentar reticências)
    public static String formataExibicaoNomeUsuario(String nomeOriginal, int tamanhoNome, int tamanhoNomeCorte) {

        // Splits on single spaces and keeps only the first and last pieces, e.g. "Aaa Bbb Ccc"
        // becomes "Aaa Ccc". A single word is kept as it is.
        String[] nome_usuario_cortado = nomeOriginal.split(" ");
        String nome_usuario = nome_usuario_cortado.length > 1 ? nome_usuario_cortado[0] + " " + nome_usuario_cortado[nome_usuario_cortado.length - 1] : nome_usuario_cortado[0];
        // Names longer than tamanhoNome are cut to tamanhoNomeCorte characters plus "...". With 15
        // and 12, a 20-character name becomes 12 characters plus the dots, 15 in all.
        // tamanhoNomeCorte must not exceed the name's length, or substring throws.
        if (nome_usuario.length() > tamanhoNome)
            nome_usuario = nome_usuario.substring(0, tamanhoNomeCorte) + "...";

        return nome_usuario;
    }

    //Função que descobre o tamanho da tela do dispositivo
    public String descobreResolucaoDispositivo() {

        // Stays empty when the size bucket is none of the four checked below, such as an undefined
        // size.
        String tamanho_dispositivo = "";

        // screenLayout packs several flags; masking keeps only the size bits before comparing with
        // the bucket constant.
        if ((mActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            // Only exact bucket densities match, so a device at an in-between dpi such as 420 gets
            // the unknown label for its size.
            switch (mActivity.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    tamanho_dispositivo = "small-ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    tamanho_dispositivo = "small-mdpi";
                    break;
                case DisplayMetrics.DENSITY_TV:
                    tamanho_dispositivo = "small-tvdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    tamanho_dispositivo = "small-hdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    tamanho_dispositivo = "small-xhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    tamanho_dispositivo = "small-xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    tamanho_dispositivo = "small-xxxhdpi";
                    break;
                default:
                    tamanho_dispositivo = "small-unknown";
                    break;
            }
        }

        if ((mActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            switch (mActivity.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    tamanho_dispositivo = "normal-ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    tamanho_dispositivo = "normal-mdpi";
                    break;
                case DisplayMetrics.DENSITY_TV:
                    tamanho_dispositivo = "normal-tvdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    tamanho_dispositivo = "normal-hdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    tamanho_dispositivo = "normal-xhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    tamanho_dispositivo = "normal-xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    tamanho_dispositivo = "normal-xxxhdpi";
                    break;
                default:
                    tamanho_dispositivo = "normal-unknown";
                    break;
            }
        }

        if ((mActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            switch (mActivity.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    tamanho_dispositivo = "large-ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    tamanho_dispositivo = "large-mdpi";
                    break;
                case DisplayMetrics.DENSITY_TV:
                    tamanho_dispositivo = "large-tvdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    tamanho_dispositivo = "large-hdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    tamanho_dispositivo = "large-xhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    tamanho_dispositivo = "large-xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    tamanho_dispositivo = "large-xxxhdpi";
                    break;
                default:
                    tamanho_dispositivo = "large-unknown";
                    break;
            }
        }

        if ((mActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            switch (mActivity.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    tamanho_dispositivo = "xlarge-ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    tamanho_dispositivo = "xlarge-mdpi";
                    break;
                case DisplayMetrics.DENSITY_TV:
                    tamanho_dispositivo = "xlarge-tvdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    tamanho_dispositivo = "xlarge-hdpi";
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    tamanho_dispositivo = "xlarge-xhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    tamanho_dispositivo = "xlarge-xxhdpi";
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:
                    tamanho_dispositivo = "xlarge-xxxhdpi";
                    break;
                default:
                    tamanho_dispositivo = "xlarge-unknown";
                    break;
            }
        }

        // Has the form size-density, e.g. normal-xxhdpi.
        return (tamanho_dispositivo);
    }

    //Função que ordena uma lista de String multidimensional por data e hora (com texto como alternativa quando a data não é reconhecida)
    //Como fazer? var = Library.ordenaStringMultiDimensional(var, indice do campo, tipo de ordenação);
    public static String[][] ordenaStringMultiDimensional(String[][] dados, final int indice_de_ordenacao, final String ordem_classificacao) {
        // One formatter is shared by every comparison within a sort call. Values are compared as
        // dates when both parse with this pattern.
        final SimpleDateFormat data_hora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Sorts the array in place and returns the same reference, so assigning the result, as the
        // usage line shows, is not required.
        Arrays.sort(dados, new Comparator<String[]>() {
            @Override
            public int compare(final String[] s1, final String[] s2) {
                final String t1 = s1[indice_de_ordenacao];
                final String t2 = s2[indice_de_ordenacao];
                int compareTo;
                // Any value other than exactly "ASC" sorts in descending order.
                if (ordem_classificacao.equals("ASC")) {
                    try {
                        // If either value fails to parse, the pair falls back to string order. For
                        // zero-padded yyyy-MM-dd HH:mm:ss text both orders agree, because the
                        // fields run from largest to smallest.
                        compareTo = data_hora.parse(t1).compareTo(data_hora.parse(t2));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        compareTo = t1.compareTo(t2);
                    }
                } else {
                    try {
                        // Negating the comparison reverses the order for the descending case.
                        compareTo = -data_hora.parse(t1).compareTo(data_hora.parse(t2));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        compareTo = -t1.compareTo(t2);
                    }
                }
                return compareTo;
            }
        });
        return dados;
    }

    //Função para finalizar AlertDialog
    public void finalizaAlert(final AlertDialog alertDialog) {
        // Dismisses the dialog after 2 s; onTick does nothing, so only the finish matters. The
        // timer posts its callbacks through the Looper of the thread that creates it.
        new CountDownTimer(2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // isShowing is checked and exceptions are swallowed because the dialog's window
                // may already be gone when the timer fires, for instance after its activity has
                // finished.
                try {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                } catch (IllegalArgumentException IllegalArgE) {
                } catch (Exception e) {
                }
            }
        }.start();
    }

    //Função para deixar a imagem com o formato arredondado
    public void imageCorner(Context context, Bitmap bitmap, int radius, ImageView imageView) {

        // The corner radius is given in pixels of the drawable and applied over the bitmap's
        // bounds.
        RoundedBitmapDrawable roundedCorners = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        roundedCorners.setCornerRadius(radius);
        imageView.setImageDrawable(roundedCorners);

    }

    //Função que recupera o MODELO do dispositivo
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // getDefaultAdapter returns null on devices without Bluetooth, which is why NONAME is used
        // as a fallback.
        final BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();

        String deviceName = "";

        if (myDevice != null) {
            deviceName = myDevice.getName();
        } else {
            deviceName = "NONAME";
        }

        // When the model already begins with the manufacturer, only the model is returned;
        // otherwise manufacturer, Bluetooth name and model are joined with " - ". The startsWith
        // check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " - " + deviceName + " - " + model;
        }
    }

    //Função que pega no MODELO do dispositivo e formata ele de forma bonita
    private static String capitalize(String str) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(str)) {
            return str;
        }

        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            // Uppercases the first letter at the start and after each run of whitespace; all other
            // characters keep their case, e.g. "abc def" becomes "Abc Def".
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }

            phrase.append(c);
        }

        return phrase.toString();
    }

    //Função que descobre a memória interna disponível
    public static long getInternalAvailableSpace() {
        // -1 is returned when the figures cannot be read.
        long space = -1;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // restat reloads the block figures for the data directory path.
            stat.restat(Environment.getDataDirectory().getPath());
            // Both values are cast to long before multiplying, so the product of block count and
            // block size does not overflow int.
            space = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        } catch (Exception e) {
            // Only Internal storage parameters are fetched here
            e.printStackTrace();
        }
        return space;
    }

    //Tratamento da exibição da memória disponível
    public static String floatForm(double d) {
        // Shows at most two decimals and no trailing zeros. The decimal separator follows the
        // default locale, so 1.5 may show as 1,5.
        return new DecimalFormat("#.##").format(d);
    }

    /**
     * Units step by 1024. For example, 1536 gives 1536 / 1024 = 1.5 KB, and 500 gives 500 byte.
     */
    public static String bytesToHuman(long size) {
        long Kb = 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;
        long Pb = Tb * 1024;
        long Eb = Pb * 1024;


        // Negative sizes, including the -1 from getInternalAvailableSpace, also fall into this
        // branch.
        if (size < Kb) return floatForm(size) + " byte";
        if (size >= Kb && size < Mb) return floatForm((double) size / Kb) + " KB";
        if (size >= Mb && size < Gb) return floatForm((double) size / Mb) + " MB";
        if (size >= Gb && size < Tb) return floatForm((double) size / Gb) + " GB";
        if (size >= Tb && size < Pb) return floatForm((double) size / Tb) + " TB";
        if (size >= Pb && size < Eb) return floatForm((double) size / Pb) + " PB";
        if (size >= Eb) return floatForm((double) size / Eb) + " EB";

        return "???";
    }

    //Função que recupera a versão do Android
    public String getAndroidVersion() {
        String release = android.os.Build.VERSION.RELEASE;
        // Gives the API level followed by the release string in parentheses.
        String sdk = android.os.Build.VERSION.SDK_INT + " (" + release + ")";
        return sdk;
    }

}
