package fr.alnenia.essentials.npc;

/**
 * Made by Main at enable; nothing asks more of it yet.
 */
public class NPCManager {

	public NPCManager() {
	}

}
