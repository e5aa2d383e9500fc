package com.talbeto.yoga;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/** A promotion Dialog
 *
 * Promotion made of image, a message, a close and a download button
 */

public class PromoDialog {

    /**
     * Both methods are called after the dialog has been dismissed. onDownload receives the
     * message's storePackage.
     */
    public interface PromoListener {
        public void onDownload(String storePackage);
        public void close();
    }

    AlertDialog dialog;
    private final View rootView;

    /**Create the dialogue
     *
     * @param context the activity which must show the dialog
     * @param thisMessage the ad's message
     * @param listener the listener executed when close or download button pressed
     */
    public PromoDialog(Activity context, final PromoManager.PromoMessage thisMessage, final PromoListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back presses and outside taps do not close the dialog, so it ends only through the two
        // buttons.
        builder.setCancelable(false);

        // Get the layout inflater
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        rootView = inflater.inflate(R.layout.contentdialog_autopromote, null);
        builder.setView(rootView);

        // The dialog is created before the click handlers that dismiss it are attached.
        dialog = builder.create();

        TextView lblTitolo = (TextView) rootView.findViewById(R.id.lblTitolo);
        lblTitolo.setText(thisMessage.title);
        TextView lblDescrizione = (TextView) rootView.findViewById(R.id.lblDescrizione);
        lblDescrizione.setText(thisMessage.text);

        ImageView imgAdv = (ImageView)rootView.findViewById(R.id.imgAdvert);
        // Without a bitmap, the image view keeps its layout size and content.
        if (thisMessage.bitmap != null) {
            int intrinsicWidth = thisMessage.bitmap.getWidth();
            int intrinsicHeight = thisMessage.bitmap.getHeight();
            // Height-to-width ratio: a 400×200 bitmap gives 0.5.
            float scaleFactor = (float)intrinsicHeight/(float)intrinsicWidth;

            // These are the layout's pixel sizes, so this assumes imgAdvert has a fixed width and
            // height.
            float maxWidth = imgAdv.getLayoutParams().width;
            float maxHeight =  imgAdv.getLayoutParams().height;

            // Width is kept and height follows the ratio: width 600 with ratio 0.5 gives height
            // 300.
            imgAdv.getLayoutParams().height = (int)(maxWidth * scaleFactor);
            //if the height is more than maximum, reduce the width by the same scale factor
            if (imgAdv.getLayoutParams().height > maxHeight ) {
                // With a maximum height of 250, the example becomes 250 high and 500 wide, keeping
                // the ratio.
                imgAdv.getLayoutParams().height = (int)(maxHeight);
                imgAdv.getLayoutParams().width = (int)(maxHeight/scaleFactor);
            }
            imgAdv.setImageBitmap(thisMessage.bitmap);
        }

        Button button = (Button) rootView.findViewById(R.id.bttnNo);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // listener may be null. The dialog still closes.
                if (listener != null)
                    listener.close();
            }
        });

        button = (Button) rootView.findViewById(R.id.bttnDownload);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (listener != null)
                    listener.onDownload(thisMessage.storePackage);
            }
        });
    }

    /* Display the modal dialogue
     *
     */
    public void show() {
        dialog.show();
    }
}
