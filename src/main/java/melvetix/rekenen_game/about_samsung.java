package melvetix.rekenen_game;

/**
 * The about screen of the Samsung build: the same page, with its store named.
 */
public class about_samsung extends about {

	public about_samsung() {
		aboutText = R.string.about_text_samsung;
	}
}
