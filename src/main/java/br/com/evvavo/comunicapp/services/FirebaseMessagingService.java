package br.com.evvavo.comunicapp.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import br.com.evvavo.comunicapp.MainActivity;
import br.com.evvavo.comunicapp.R;
import br.com.evvavo.comunicapp.dao.NotificacaoDAO;
import br.com.evvavo.comunicapp.dao.UsuarioDAO;

import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Incremento uma nova notificacao
        NotificacaoDAO notificacaoDAO = new NotificacaoDAO(this);
        notificacaoDAO.incrementaNotificacao();

        // O alerta so eh gerado se o usuario ja tiver realizado o login (cadastrado no sistema)
        UsuarioDAO usuarioDAO = new UsuarioDAO(this);
        if(usuarioDAO.existeUsuario())
            showNotification(remoteMessage.getData().get("message"));

    }

    private void showNotification(String message) {
        Intent i = new Intent(this, MainActivity.class);

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificacaoDAO notificacaoDAO = new NotificacaoDAO(this);
        String mensagem_tratada;
        if (notificacaoDAO.consultaNotificacoes() == 1){
            mensagem_tratada = notificacaoDAO.consultaNotificacoes()+" mensagem nova.";
        }else{
            mensagem_tratada = notificacaoDAO.consultaNotificacoes()+" mensagens novas.";
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setContentTitle(getString(R.string.nome_app))
                .setContentText(mensagem_tratada)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, builder.build());

    }
}
