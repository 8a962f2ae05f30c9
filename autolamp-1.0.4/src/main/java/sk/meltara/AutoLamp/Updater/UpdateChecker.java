/*
 * Fetches an RSS feed once, in the constructor, and keeps the first item's version text and link,
 * plus whether that version differs from the plugin's own. The getters only read these results, so
 * a fresh check needs a new instance.
 */
package sk.meltara.AutoLamp.Updater;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sk.meltara.AutoLamp.AutoLampPlugin;
import sk.meltara.AutoLamp.Util.Util;

public class UpdateChecker
{
	private AutoLampPlugin plugin;
	private URL url;
	private String version;
	private String link;
	private boolean updateneeded;

	public UpdateChecker(AutoLampPlugin plugin, String url)
	{
		this.plugin = plugin;
		this.updateneeded = false;

		try
		{
			this.url = new URL(url);
		}
		catch(MalformedURLException e)
		{
			// On a malformed URL the field stays null, so the next block fails and ends in its
			// catch with a null version.
			Util.ConsoleMsg("§cFailed check for updates, cannot connect to dev.bukkit.org!");
		}

		try (InputStream input = this.url.openConnection().getInputStream())
		{
			// The feed comes from the network, so external entities and DTDs are not resolved
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			Document document = factory.newDocumentBuilder().parse(input);
			Node latestFile = document.getElementsByTagName("item").item(0);
			NodeList children = latestFile.getChildNodes();

			// Strips ASCII letters and spaces, so a text like "AutoLamp v1.0.5" becomes "1.0.5".
			this.version = children.item(1).getTextContent().replaceAll("[a-z A-Z]", "");
			this.link = children.item(3).getTextContent();

			// The strings are compared exactly, so any difference, older or newer, counts as an
			// update.
			if(this.plugin.getDescription().getVersion().equals(this.version))
			{
				this.updateneeded = false;
			}
			else
			{
				this.updateneeded = true;
			}
		}
		catch(Exception e)
		{
			// A null version is how callers tell a failed check from an up-to-date one.
			this.version = null;
		}
	}

	public String GetVersion()
	{
		return version;
	}

	public String GetLink()
	{
		return link;
	}

	public boolean UpdateNeeded()
	{
		return updateneeded;
	}
}
