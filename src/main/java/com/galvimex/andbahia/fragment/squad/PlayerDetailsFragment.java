/*
 * Shows one squad player's profile. The newInstance factory stores the player as a parcelable
 * argument, and onViewCreated reads it back to fill the header, the photo and the detail rows.
 * Each optional detail row is filled when its value is present, meaning a positive number or
 * non-empty text; otherwise the whole row is hidden with GONE. The request callbacks have empty
 * bodies because this fragment never calls loadRequest.
 */
package com.galvimex.andbahia.fragment.squad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andbahia.R;
import com.galvimex.andbahia.abstracts.NetcoDataFragment;
import com.galvimex.andbahia.data.DataService;
import com.galvimex.andbahia.data.bo.SquadPlayer;
import com.galvimex.andbahia.util.CircleTransformation;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlayerDetailsFragment extends NetcoDataFragment
{
    private static final String EXTRA_PLAYER = "extra_player";

    /**
     * Puts the player into the arguments bundle, which the framework keeps across fragment
     * recreation, under the EXTRA_PLAYER key that onViewCreated reads.
     */
    public static PlayerDetailsFragment newInstance(SquadPlayer player)
    {
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_PLAYER, player);
        final PlayerDetailsFragment fragment = new PlayerDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_player_details;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The rest of the method uses this player directly, so the fragment must be built through
        // newInstance.
        final SquadPlayer player = getArguments().getParcelable(EXTRA_PLAYER);
        final ImageView imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.squad_background);
        final TextView player_name = (TextView) view.findViewById(R.id.playerName);
        player_name.setVisibility(View.VISIBLE);
        player_name.setText(player.player_name);
        final TextView positionPlayer = (TextView) view.findViewById(R.id.playerPosition);
        positionPlayer.setVisibility(View.VISIBLE);
        positionPlayer.setText(player.player_position);
        final ImageView photo = (ImageView) view.findViewById(R.id.circleLogo);
        photo.setBackgroundResource(R.drawable.squad_item_image_orange_circle);
        // Picasso loads the photo in the background, resizes it to the view bounds with fit() and
        // passes it through CircleTransformation, over the orange background set just above.
        Picasso.with(getActivity()).load(player.img_url).fit().transform(new CircleTransformation()).centerCrop().into(photo);

        // A shirt number of 0 or less counts as unknown and hides the whole shirt row.
        if (player.tshirt_number > 0) {
            ((TextView) view.findViewById(R.id.shortNumber)).setText(String.valueOf(player.tshirt_number));
        } else {
            view.findViewById(R.id.layout_short).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(player.player_city)) {
            ((TextView) view.findViewById(R.id.playerCity)).setText(String.valueOf(player.player_city));
        } else {
            view.findViewById(R.id.layout_nationality).setVisibility(View.GONE);
        }
        
        // Height and weight share one row, so both must be non-empty. For example, "1.80" and "75"
        // give "1.80 / 75", while a height with an empty weight hides the row.
        if (!TextUtils.isEmpty(player.player_height) && !TextUtils.isEmpty(player.player_weight)) {
            ((TextView) view.findViewById(R.id.height_weight)).setText(String.format(Locale.ENGLISH, "%s / %s", player.player_height, player.player_weight));
        } else {
            view.findViewById(R.id.layout_details).setVisibility(View.GONE);
        }
        
        if (!TextUtils.isEmpty(player.career)) {
            ((TextView) view.findViewById(R.id.career_player)).setText(player.career);
        } else {
            view.findViewById(R.id.layout_career).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(player.description)) {
            ((TextView) view.findViewById(R.id.description)).setText(player.description);
        } else {
            view.findViewById(R.id.layout_description).setVisibility(View.GONE);
        }

        // The birthdate is read as epoch milliseconds, and 0 or less hides the row. LLLL is the
        // full stand-alone month name in the default locale, as in "05 March 1990".
        if (player.player_birthdate > 0) {
            ((TextView) view.findViewById(R.id.birthday)).setText(new SimpleDateFormat("dd LLLL yyyy").format(new Date(player.player_birthdate)));
        } else {
            view.findViewById(R.id.layout_birthday).setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle result)
    {

    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle result)
    {

    }
}
