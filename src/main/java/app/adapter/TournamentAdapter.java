/*
 * Binds a list of Tourney objects to tournament cards in a RecyclerView, showing artwork, name,
 * prize pool, entry fee, player count, a status badge, a registration badge and a timer.
 * onBindViewHolder picks the status by comparing the tourney's flags and start, end and
 * registration-close times with the current clock, then passes the timer to bindTimer. bindTimer
 * either runs the CountdownView through startCountdown, styled by setCountdownStyle, or hides it
 * and shows a relative date. When a countdown finishes, notifyDataSetChanged rebinds every row
 * against the new time. Card and info-icon taps go to the optional TournamentClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;
import app.tourney.Tourney;
import app.util.AppUtils;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.brain.puzzle.battle.R;

import java.util.ArrayList;

public class TournamentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as the caller's own list, not a copy, so a caller that changes it must notify the
     * adapter itself; it must not be null, since getItemCount and onBindViewHolder read it
     * directly.
     */
    public ArrayList<Tourney> tournaments;
    public Context context;
    public TournamentClickListener listener;

    public TournamentAdapter(ArrayList<Tourney> tournaments, Context context, TournamentClickListener listener) {
        this.tournaments = tournaments;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type){
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.tournament_item, viewGroup, false);
        return new TournamentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows; a null list throws here.
        if(tournaments.size() > 0){
            return tournaments.size();
        }else{
            return 0;
        }
    }

    /**
     * Chooses the timer by phase: before the start it counts down to the start under "starts in";
     * between start and end it counts down to the end under "ends in"; after the end it hides the
     * countdown and shows the start time as relative text. For example, a start 90 minutes away
     * passes 5,400,000 ms to startCountdown, which gets the hours-and-minutes style.
     */
    private void bindTimer(TournamentViewHolder holder, Tourney t) {
        if (t.getStartTimeMillis() > System.currentTimeMillis()) {
            startCountdown(holder, t.getStartTimeMillis() - System.currentTimeMillis());
            holder.timerLabel.setText(R.string.starts_in);
            holder.timeText.setVisibility(View.GONE);
        } else if (t.getEndTimeMillis() > System.currentTimeMillis()) {
            startCountdown(holder, t.getEndTimeMillis() - System.currentTimeMillis());
            holder.timerLabel.setText(R.string.ends_in);
            holder.timeText.setVisibility(View.GONE);
        } else {
            resetCountdown(holder);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timerLabel.setText(R.string.started_on);
            holder.timeText.setText(app.util2.AppUtils.formatRelativeTime(t.getStartTimeMillis()));
        }
    }

    /**
     * Stopping the view and removing its end listener means a recycled row that no longer counts
     * down cannot later trigger a full refresh.
     */
    private void resetCountdown(TournamentViewHolder holder) {
        holder.countdownView.setVisibility(View.GONE);
        holder.countdownView.stop();
        holder.countdownView.setOnCountdownEndListener(null);
    }

    /**
     * The style is applied before start so the units shown match the remaining time. When the
     * countdown reaches zero, the whole list is rebound, which moves a row from "starts in" to
     * "ends in", or to the relative date text once both times have passed.
     */
    private void startCountdown(TournamentViewHolder holder, long time) {

        setCountdownStyle(holder.countdownView,time);
        holder.countdownView.setVisibility(View.VISIBLE);
        holder.countdownView.start(time);
        holder.countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Picks units from the remaining time: over 86,400,000 ms (one day) shows days and hours;
     * between 3,600,000 ms (one hour) and one day shows hours and minutes; under one hour shows
     * minutes and seconds. A value of exactly one day or exactly one hour matches no branch, so
     * the view keeps the style it already had.
     */
    public void setCountdownStyle(CountdownView countdownView, long time) {
        if (time > 86400000L) { // More than a day
            countdownView.customTimeShow(true, true, false, false, false);
            DynamicConfig.Builder style = new DynamicConfig.Builder();
            style.setSuffixDay("d");
            style.setSuffixHour("h");
            style.setShowHour(Boolean.TRUE).setShowDay(Boolean.TRUE);
            countdownView.dynamicShow(style.build());
        } else if (time < 86400000L && time > 3600000L) { // Less than a day
            countdownView.customTimeShow(false, true, true, false, false);
            DynamicConfig.Builder style = new DynamicConfig.Builder();
            style.setSuffixHour("h");
            style.setSuffixMinute("m");
            style.setShowMinute(Boolean.TRUE).setShowHour(Boolean.TRUE);
            countdownView.dynamicShow(style.build());
        } else if (time < 3600000L) { // Less than an hour
            countdownView.customTimeShow(false, false, true, true, false);
            DynamicConfig.Builder style = new DynamicConfig.Builder();
            style.setSuffixMinute("m");
            style.setSuffixSecond("s");

            // The colour turns red below 180,000 ms (three minutes), e.g. 150,000 ms left gives
            // red digits and suffixes. It is fixed when the countdown starts, so a timer already
            // running turns red only when its row is bound again.
            style.setSuffixTextColor(time < 180000L ? context.getResources().getColor(R.color.neon_red) : context.getResources().getColor(R.color.white));
            style.setTimeTextColor(time < 180000L ? context.getResources().getColor(R.color.neon_red) : context.getResources().getColor(R.color.white));

            style.setShowSecond(Boolean.TRUE).setShowMinute(Boolean.TRUE);
            countdownView.dynamicShow(style.build());
        }
    }


    /**
     * The cast holds because onCreateViewHolder only creates TournamentViewHolder. Every view that
     * differs between states is set in each branch, because recycled holders keep whatever the
     * previous tourney left.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int index) {
        TournamentViewHolder holder = (TournamentViewHolder) v;
        Tourney tourney = tournaments.get(index);
        ImageLoader.with(context)
                .load(tourney.imageUrl)
                .placeholder(context.getResources().getDrawable(R.drawable.gradient_background_1))
                .into(holder.heroImage);
        holder.nameText.setText(tourney.name);
        holder.prizePoolText.setText(String.valueOf(tourney.prizePool));

        // sets entry fee (buyin) and exchange type
        if (tourney.buyin == 0) {
            // A zero buy-in shows the free label and hides the fee icon; the prize icon still
            // follows isReal.
            holder.entryFeeText.setText(context.getResources().getString(R.string.free));
            holder.entryFeeIcon.setVisibility(View.GONE);
            holder.prizePoolIcon.setImageDrawable(context.getResources().getDrawable(tourney.isReal ? R.drawable.diamond : R.drawable.free_coin));
        } else {
            holder.entryFeeText.setText(String.valueOf(tourney.buyin));
            // The fee icon uses the diamond only when buyinType equals "real"; a null buyinType
            // throws here when the buy-in is non-zero.
            holder.entryFeeIcon.setImageDrawable(context.getResources().getDrawable(tourney.buyinType.equals("real") ? R.drawable.diamond : R.drawable.free_coin));
            holder.prizePoolIcon.setImageDrawable(context.getResources().getDrawable(tourney.isReal ? R.drawable.diamond : R.drawable.free_coin));
            holder.entryFeeIcon.setVisibility(View.VISIBLE);
        }

        holder.regCountText.setText(String.format(context.getString(R.string.num_players), tourney.regCount));
        // Treated as expired when the ended flag is set or the end time has passed. If the end
        // time is still in the future, the tourney was ended early and is shown as canceled with
        // "..."; otherwise it is shown as ended with the end time as relative text.
        if(tourney.tourneyEnded || tourney.getEndTimeMillis() < System.currentTimeMillis()) {
            AppUtils.setImageFromResource(context, R.drawable.circle_indicator, holder.statusIcon);
            holder.statusIcon.setEnabled(false);
            holder.statusText.setText(R.string.expired);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.neon_red));
            resetCountdown(holder);
            holder.timeText.setVisibility(View.VISIBLE);
            if (tourney.getEndTimeMillis() > System.currentTimeMillis()) {
                holder.timerLabel.setText(R.string.canceled);
                holder.timeText.setText("...");
            } else {
                holder.timerLabel.setText(R.string.ended);
                holder.timeText.setText(app.util2.AppUtils.formatRelativeTime(tourney.getEndTimeMillis()));
            }
        } else { // Not expired, so either upcoming or live
            // Upcoming: open registration that is not full shows the green live label, a full one
            // shows red registration-full, and a closed flag or a passed registration deadline
            // shows red registration-closed. A deadline equal to the current millisecond still
            // counts as open.
            if (tourney.getStartTimeMillis() > System.currentTimeMillis()) {
                AppUtils.setImageFromResource(context, R.drawable.circle_indicator, holder.statusIcon);
                // Either registration has ended or upcoming
                if (!tourney.registrationClosed && tourney.getRegistrationClosedTimeMillis() >= System.currentTimeMillis()) {
                    // registration open

                    if (tourney.registrationFull) {
                        holder.statusIcon.setEnabled(false);
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.neon_red));
                        holder.statusText.setText(R.string.registration_full);
                    } else {
                        holder.statusIcon.setEnabled(true);
                        holder.statusText.setTextColor(context.getResources().getColor(R.color.neon_green));
                        holder.statusText.setText(R.string.live);
                    }

                } else {
                    // registration is closed
                    holder.statusIcon.setEnabled(false);
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.neon_red));
                    holder.statusText.setText(R.string.registration_closed);
                }
                // In this branch the start is still ahead, so bindTimer counts down to the start.
                bindTimer(holder, tourney);

            } else {
                // live
                if (tourney.started) {
                    // Start time reached and the tourney has begun: a green on-going status with a
                    // countdown to the end.
                    AppUtils.setImageFromResource(context, R.drawable.circle_indicator, holder.statusIcon);
                    holder.statusIcon.setEnabled(true);
                    holder.statusText.setText(R.string.on_going);

                    holder.statusText.setTextColor(context.getResources().getColor(R.color.neon_green));
                    bindTimer(holder, tourney);
                } else {
                    // start time reached but not started yet: registration is over and play not open
                    holder.statusIcon.setEnabled(false);
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.neon_red));
                    holder.statusText.setText(R.string.registration_closed);
                    bindTimer(holder, tourney);
                }
            }
        }

        // Registration badge: a registered player sees a green label with its icon. Otherwise the
        // yellow register-now label needs the tourney to be not full, not closed, and before both
        // the registration deadline and the start. If that fails but the looser open check passes,
        // the badge is hidden, e.g. a full tourney whose deadline is tomorrow. If the deadline has
        // passed or registration is flagged closed, a white registration-closed label is shown.
        if(tourney.playerRegistered){
            holder.regStatusText.setText(R.string.registered);
            holder.regStatusText.setTextColor(context.getResources().getColor(R.color.neon_green));
            holder.regStatusText.setVisibility(View.VISIBLE);
            holder.regStatusIcon.setVisibility(View.VISIBLE);
        } else {
            // The deadline test here uses strict >, so at the exact deadline millisecond this
            // fails while the >= test below passes, and the badge is hidden.
            if (!tourney.registrationFull && !tourney.registrationClosed && tourney.getRegistrationClosedTimeMillis() > System.currentTimeMillis() && tourney.getStartTimeMillis() > System.currentTimeMillis()) {
                holder.regStatusText.setText(R.string.register_now);
                holder.regStatusText.setTextColor(context.getResources().getColor(R.color.neon_yellow));
                holder.regStatusText.setVisibility(View.VISIBLE);
                holder.regStatusIcon.setVisibility(View.GONE);
            } else {
                if (!tourney.registrationClosed && tourney.getRegistrationClosedTimeMillis() >= System.currentTimeMillis()) {
                    // registration open
                    holder.regStatusText.setVisibility(View.GONE);
                    holder.regStatusIcon.setVisibility(View.GONE);
                } else {
                    // registration is closed
                    holder.regStatusText.setText(R.string.registration_closed);
                    holder.regStatusText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.regStatusText.setVisibility(View.VISIBLE);
                    holder.regStatusIcon.setVisibility(View.GONE);
                }
            }
        }
        // Listeners are set again on every bind so a recycled card reports the tourney now shown
        // in it, not the one from before; a null listener ignores taps.
        holder.cardLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (listener != null) listener.onItemClick(tourney);
            }
        });

        holder.infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onInfoClick(tourney);
            }
        });
    }

    /**
     * Looks up each child view once per inflated card so binds do not repeat findViewById.
     */
    public class TournamentViewHolder extends RecyclerView.ViewHolder{
        public ImageView
                heroImage, statusIcon, prizePoolIcon, entryFeeIcon, infoIcon, icon2, gradeIcon;
        public TextView
                statusText, nameText, prizePoolLabel, entryLabel,
                prizePoolText, entryFeeText, regStatusText, regCountText;
        public CountdownView countdownView;
        public RelativeLayout cardLayout;
        public ImageView regStatusIcon;
        public TextView timeText, timerLabel;



        public TournamentViewHolder(View v) {
            super(v);
            heroImage = (ImageView) v.findViewById(R.id.iv_hero_image);
            statusIcon = (ImageView) v.findViewById(R.id.iv_status);
            prizePoolIcon = (ImageView) v.findViewById(R.id.iv_prize_pool);
            entryFeeIcon = (ImageView) v.findViewById(R.id.iv_entry_fee);
            infoIcon = (ImageView) v.findViewById(R.id.iv_icon_1);
            icon2 = (ImageView) v.findViewById(R.id.iv_icon_2);
            gradeIcon = (ImageView) v.findViewById(R.id.iv_grade);
            statusText = (TextView) v.findViewById(R.id.tv_status);
            nameText = (TextView) v.findViewById(R.id.tv_tournament_name);
            prizePoolLabel = (TextView) v.findViewById(R.id.tv_prize_pool_label);
            entryLabel = (TextView) v.findViewById(R.id.tv_entry_label);
            prizePoolText = (TextView) v.findViewById(R.id.tv_prize_pool);
            entryFeeText = (TextView) v.findViewById(R.id.tv_entry_fee);
            regStatusText = (TextView) v.findViewById(R.id.tv_reg_status);
            regCountText = (TextView) v.findViewById(R.id.tv_reg_count);
            countdownView = (CountdownView) v.findViewById(R.id.countdown_view);
            cardLayout = (RelativeLayout) v.findViewById(R.id.tournamentCard);
            regStatusIcon = (ImageView) v.findViewById(R.id.iv_reg_status);
            timeText = v.findViewById(R.id.tv_time_text);
            timerLabel = v.findViewById(R.id.tv_timer_label);
        }
    }

    /**
     * Callbacks for a tap on a whole card and a tap on its info icon, each given the tourney of
     * that row.
     */
    public interface TournamentClickListener{
        void onItemClick(Tourney tourney);
        void onInfoClick(Tourney tourney);
    }
}
