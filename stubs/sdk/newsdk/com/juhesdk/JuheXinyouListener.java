package sdk.newsdk.com.juhesdk;

/** Stand-in for the channel's closed aggregation SDK (sdk.newsdk.com.juhesdk): a listener type the game only declares a field of. */
public interface JuheXinyouListener {
}
