package uk.co.dalsanor.learn2;

import android.content.Context;

public class AssetLinks {
	private static boolean isEmpty(String string) {
		return string == null || string.length() == 0;
	}

	/**
	 * Strips quotes and backslash-separated directories from each file name and prepends the prefix at the same index.
	 * @param fileNames file names, possibly with backslash-separated directories
	 * @param prefixes equal in length to the value of parameter fileNames.
	 * @return a comma separated list of the resulting links, or null if there are no file names
	 */
	public static String buildAssetLinks(String[] fileNames, String... prefixes) {
		// No file names gives null, not an empty string.
		if (fileNames.length <= 0) {
			return null;
		} else {
			StringBuilder builder = new StringBuilder();

			for (int index = 0; index < fileNames.length; index++) {
				// With fileNames {"\"x\\a.png\"", "b.png"} and prefixes {"p/", "q/"}, the result
				// is "p/a.png,q/b.png".
				String cleanedUpFileName = fileNames[index].replaceAll("\"", "");
				// The regex "\\\\" matches one literal backslash. Forward slashes are not split,
				// so they stay in the file name.
				String[] tokens = cleanedUpFileName.split("\\\\");
				String filenameOnly = tokens[tokens.length - 1];
				// prefixes needs an entry for every index of fileNames, or this throws
				// ArrayIndexOutOfBoundsException.
				String fullLink = prefixes[index] + filenameOnly;
				timber.log.Timber.d("reading link: %s, assets full link: %s", builder, fullLink);
				builder.append(fullLink);

				if (index != fileNames.length - 1) {
					builder.append(",");
				}
			}

			return builder.toString();
		}
	}

	public static String buildAssetLinksFromResource(Context context, String fileNames, int assetFolderResourceID) {
		// One copy of the folder prefix for each file name.
		String[] prefixes = new String[isEmpty(fileNames) ? 0 : splitByComma(fileNames).length];
		java.util.Arrays.fill(prefixes, context.getString(assetFolderResourceID));
		return buildAssetLinksFromString(fileNames, prefixes);
	}

	/** The page path resolved against the base URL held in a string resource. */
	public static String resolveUrl(Context context, String path, int baseUrlResourceId) {
		return context.getString(baseUrlResourceId) + path;
	}

	public static String buildAssetLinksFromString(String fileNames, String... prefixes) {
		if (isEmpty(fileNames)) {
			return null;
		}

		String[] srcTokens = splitByComma(fileNames);
		return buildAssetLinks(srcTokens, prefixes);
	}

	/**
	 * String.split drops trailing empty strings, so "a,b," gives two names. A leading comma gives
	 * an empty first name, whose link is just the prefix.
	 */
	public static String[] splitByComma(String string) {
		return string.split(",");
	}
}
