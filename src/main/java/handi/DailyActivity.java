package handi;

/**
 * A user's stored day of activity, as {@link client.handi.HistoryClient} hands it to its callers.
 */
public class DailyActivity extends me.teldedor.db.history.DailyActivity {

    public DailyActivity(int day) {
        super(day);
    }

    /**
     * An empty activity for the day: the placeholder for a day with nothing stored.
     */
    public static DailyActivity noActivity(int day) {
        return new DailyActivity(day);
    }
}
