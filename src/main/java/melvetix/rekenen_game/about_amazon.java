package melvetix.rekenen_game;

/**
 * The about screen of the Amazon build: the same page, with its store named.
 */
public class about_amazon extends about {

	public about_amazon() {
		aboutText = R.string.about_text_amazon;
	}
}
