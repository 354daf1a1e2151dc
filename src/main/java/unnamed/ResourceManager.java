/*
 * Holds the game's item, skill, spell, armour and weapon tables and its asset registrations as
 * static state shared by the whole program. loadResources fills the arrays from DataLoader by
 * numeric type code and must run before any getter, since each getter indexes its array directly.
 * releaseAll later sets most of those arrays back to null. The getOpen and getStart methods first
 * reset the equip or active state of every cached entry, then build a starting set from fixed
 * indices. loadSkillIcons and unloadSkillIcons manage two icon sprite sheets, and
 * registerResources maps numeric IDs to texture and model paths in ResourceRegistry.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ResourceManager {

    /**
     * Public and not final, so registerResources builds every model path from whatever value this
     * holds when it runs; changing it first moves all models to another folder.
     */
    public static String             modelPath = "/data/3d/high/";

    /**
     * Prefix joined with a bare texture name in registerResources, giving paths such as the folder
     * followed by "shadow".
     */
    private static String texturePath = "/data/textures/";
    /**
     * After loadResources this is the merged array of groups 6 and 7, not just the first group;
     * getItem reads both groups through it.
     */
    private static Consumable[]          items;
    /**
     * Still references the separately loaded group 7 array after the merge; getItem never reads it
     * and reaches those entries through items instead.
     */
    private static Consumable[]          timedItems;

    private static AttackSkill[]             attackSkills;
    private static Spell[]             spells;
    private static Armor[] armors;
    private static Weapon[]       weapons;
    private static Idol[]    idols;
    public static  EntityData[] models;
    /**
     * Both are null until loadSkillIcons runs and again after unloadSkillIcons, so their getters
     * can return null.
     */
    private static Sprite            skillIcons, smallSkillIcons;

    /**
     * Set once per loadResources call to the number of group 6 entries, and added to every timed
     * index in getItem.
     */
    private static int               firstGroupSize;           // for items

    /**
     * Never called, so the class cannot be instantiated and is used only through its static
     * members.
     */
    private ResourceManager ( ) {

    }

    /**
     * Each DataLoader result is cast to the array type expected for its code, so a code returning
     * another element type throws ClassCastException here. Calling this again replaces every array
     * and recomputes firstGroupSize.
     */
    public static void loadResources ( ) {

        // Groups 6 and 7 must both be loaded before the merge below, which reads both lengths.
        items = ( Consumable[] ) DataLoader.loadItemTypes(6);
        timedItems = ( Consumable[] ) DataLoader.loadItemTypes(7);
        idols = ( Idol[] ) DataLoader.loadItemTypes(8);
        // Group 7 is appended after group 6 in one array. Example: 10 primary and 5 secondary
        // entries give 15 slots, and getItem(2, true) reads slot 12.
        Consumable[] allItems = new Consumable[items.length
                                         + timedItems.length];
        // Captured before items is reassigned, because afterwards items.length is the
        // combined length and no longer marks where the second group starts.
        firstGroupSize = items.length;
        // Group 6 fills slots 0 to firstGroupSize - 1, and group 7 is copied directly after it
        // with no gap.
        System.arraycopy(items, 0, allItems, 0, items.length);
        System.arraycopy(timedItems, 0, allItems, items.length,
                timedItems.length);
        // From here on items and timedItems share the group 7 element objects, since arraycopy
        // copies references, not the objects.
        items = allItems;
        attackSkills = ( AttackSkill[] ) DataLoader.loadItemTypes(1);
        spells = ( Spell[] ) DataLoader.loadItemTypes(2);
        armors = ( Armor[] ) DataLoader.loadItemTypes(5);
        weapons = ( Weapon[] ) DataLoader.loadItemTypes(4);
    }

    /**
     * Refreshes the first 24 attack skills and returns those whose prerequisiteId is -1, in index
     * order. The attackSkills array must hold at least 24 entries.
     */
    public static AttackSkill[] getOpenAttackSkills ( ) {

        // Counted first so the result array can be sized exactly; for example 5 matches out of 24
        // give a result of length 5.
        int openCount = 0;

        for (int i = 0; i < 24; i++) {
            // Every one of the 24 skills is unequipped, not only the open ones, so no equip state
            // from earlier use survives before skills 0 and 3 are equipped again below.
            attackSkills[i].unequip();

            if (attackSkills[i].prerequisiteId == -1) {
                openCount++;
            }
        }

        AttackSkill[] openSkills = new AttackSkill[openCount];
        int n = 0;

        // Second pass applies the same test in the same index order, so n ends equal to openCount
        // and no slot stays null.
        for (int i = 0; i < 24; i++) {
            if (attackSkills[i].prerequisiteId == -1) {
                openSkills[n++] = attackSkills[i];
            }
        }

        // Attack skills 0 and 3 are equipped whether or not they were counted as open.
        getAttackSkill(0).equip();
        // getAttackSkill hands back the cached object, so these equip calls change the shared
        // entries, including any that also sit in openSkills.
        getAttackSkill(3).equip();
        return openSkills;
    }

    /**
     * Same two-pass collection as getOpenAttackSkills, over the first 24 spells.
     */
    public static Spell[] getOpenSpells ( ) {

        int openCount = 0;

        for (int i = 0; i < 24; i++) {
            // Spells are reset the same way as attack skills, all 24 regardless of whether they
            // are open.
            spells[i].unequip();

            if (spells[i].prerequisiteId == -1) {
                openCount++;
            }
        }

        // Example: with 9 open spells this has length 9; slots 0 to 3 and 7 to 8 keep open spells
        // in index order, while 4 to 6 are replaced below.
        Spell[] openSpells = new Spell[openCount];
        int n = 0;

        for (int i = 0; i < 24; i++) {
            if (spells[i].prerequisiteId == -1) {
                openSpells[n++] = spells[i];
            }
        }

        // Slots 4 to 6 are overwritten with fixed spells regardless of which spells are open. At
        // least 7 spells must have status -1, or these writes throw ArrayIndexOutOfBoundsException.
        openSpells[4] = spells[15];
        openSpells[5] = spells[18];
        openSpells[6] = spells[12];
        // The spells placed in slots 4 to 6 are the cached objects, and the open spells those
        // slots held before are no longer in the result.
        return openSpells;
    }

    /**
     * Unequips every cached armour, then hands back a single copy of armour 0 equipped on the
     * player.
     */
    public static Armor[] getStartArmors ( ) {

        // Every cached armour gets unequip with a null argument before any starting armour is
        // handed out.
        for (int i = 0; i < armors.length; i++) {
            armors[i].unequip(null);
        }

        Armor[] startArmors = new Armor[1];
        // The equip call below goes to the object returned by armors[0].copy(false) inside
        // getArmor, with GameCore.player as its target.
        startArmors[0] = getArmor(0);
        startArmors[0].equip(GameCore.player);
        return startArmors;
    }

    /**
     * Same pattern as getStartArmors, for weapons.
     */
    public static Weapon[] getStartWeapons ( ) {

        // Weapons use remove and apply where armours use unequip and equip, with the same null
        // argument for the reset.
        for (int i = 0; i < weapons.length; i++) {
            weapons[i].remove(null);
        }

        Weapon[] startWeapons = new Weapon[1];
        // Taken through getWeapon, so the result of weapons[0].copy(false) is what gets applied to
        // the player.
        startWeapons[0] = getWeapon(0);
        startWeapons[0].apply(GameCore.player);
        return startWeapons;
    }

    /**
     * Refreshes every item in both groups, but returns copies of entries 4 and 0 from the first
     * group only, in that order.
     */
    public static Consumable[] getStartItems ( ) {

        // Runs over the merged array, so group 7 entries are deactivated as well, even though none
        // of them is returned.
        for (int i = 0; i < items.length; i++) {
            items[i].deactivate();
        }

        Consumable[] startItems = new Consumable[2];
        // timed is false for both, so 4 and 0 index the first group directly; that group must hold
        // at least 5 entries or this throws ArrayIndexOutOfBoundsException.
        startItems[0] = getItem(4, false);
        startItems[1] = getItem(0, false);

        // activate is called only on the two returned results, not on the cached entries
        // deactivated above.
        for (int i = 0; i < startItems.length; i++) {
            startItems[i].activate();
        }

        return startItems;
    }

    /**
     * Always returns null, so any caller must handle a null array rather than an empty one.
     */
    public static Idol[] getStartIdols ( ) {

        return null;
    }

    /**
     * Returns the cached array itself, so a caller writing into it changes the table every other
     * method reads; it is null before loadResources and after releaseAll.
     */
    public static AttackSkill[] getAttackSkills ( ) {

        return attackSkills;
    }

    /**
     * An ID of -1 falls back to attack skill 0. Any other value is used as a direct index with no
     * range check.
     */
    public static AttackSkill getAttackSkill ( int id ) {

        if (id != -1) {
            return attackSkills[id];
        }
            // The stored element is returned without copying, which getOpenAttackSkills relies on
            // to equip the cached skills.
            return attackSkills[0];

    }

    public static Spell[] getSpells ( ) {

        return spells;
    }

    /**
     * Direct index with no fallback and no copy: an id outside 0 to spells.length - 1, including
     * -1, throws ArrayIndexOutOfBoundsException.
     */
    public static Spell getSpell ( int id ) {

        return spells[id];
    }

    /**
     * With timed set, id is offset into the second group, so its valid range is 0 to
     * timedItems.length - 1. Both branches return copies.
     */
    public static Consumable getItem ( int id, boolean timed ) {

        if (!timed) {
            return items[id].copy(false);
        }
            // Example: with firstGroupSize 6, getItem(0, true) reads slot 6, the first entry
            // copied in from group 7.
            return items[id + firstGroupSize].copy(false);

    }

    /**
     * The idol is returned as stored, without duplicating it.
     */
    public static Idol getIdol ( int id ) {

        return idols[id];
    }

    /**
     * Hands out the result of copy(false) instead of the cached element; the id has no range
     * check.
     */
    public static Armor getArmor ( int id ) {

        return armors[id].copy(false);
    }

    /**
     * Same as getArmor: the result of copy(false) on the cached weapon is returned.
     */
    public static Weapon getWeapon ( int id ) {

        return weapons[id].copy(false);
    }

    /**
     * Clears six arrays but leaves idols, models and the icon sprites in place; getters over the
     * cleared arrays throw NullPointerException until loadResources runs again.
     */
    public static void releaseAll ( ) {

        attackSkills = null;
        spells = null;
        timedItems = null;
        armors = null;
        weapons = null;
        items = null;
    }

    public static void loadSkillIcons ( ) {

        // The same sheet is read twice: once at its stored size, then again through loadScaled for
        // the small sheet.
        Image image = ImageLoader
                .loadImage("/data/interface/R176x220/items_skills.png");
        // Full-size sheet divided into 26x26 frames.
        skillIcons = new Sprite(image, 26, 26);
        Image smallImage = ImageLoader.loadScaled(
                "/data/interface/R176x220/items_skills.png", 88, 110);
        // The small sheet is built from the image loadScaled produced at 88 by 110, divided into
        // 13x13 frames, half the large frame size.
        smallSkillIcons = new Sprite(smallImage, 13, 13);
    }

    public static void unloadSkillIcons ( ) {

        // After this both getters return null until loadSkillIcons is called again.
        skillIcons = null;
        smallSkillIcons = null;
    }

    public static Sprite getSkillIcons ( ) {

        return skillIcons;
    }

    public static Sprite getSmallSkillIcons ( ) {

        return smallSkillIcons;
    }

    /**
     * <p>
     * Registers into the Resource Registry the location of game resources.
     * Each resource has an identification number and a path relative to
     * the data folder.
     * </p>
     */
    public static void registerResources() {
        // Textures
        ResourceRegistry.registerTexture(2, texturePath + "hero_leather");
        // Texture IDs 1 to 4 and 6 to 8 are registered; no texture uses ID 5 here.
        ResourceRegistry.registerTexture(1, texturePath + "arenas");
        ResourceRegistry.registerTexture(6, texturePath + "shadow");
        ResourceRegistry.registerTexture(3, texturePath + "sky_boxes");
        ResourceRegistry.registerTexture(4, texturePath + "antagonists");
        ResourceRegistry.registerTexture(7, texturePath + "hero_chain");
        ResourceRegistry.registerTexture(8, texturePath + "hero_plate");

        // 3D MODELS
        // Avatar armors
        ResourceRegistry.registerModel(15,
                modelPath + "hero_sword_animation_set", 5000,
                2);
        // Each hero animation set file is registered under three IDs (15, 17, 19 for sword and 16,
        // 18, 20 for staff) that differ only in that last argument.
        ResourceRegistry.registerModel(16,
                modelPath + "hero_staff_animation_set", 5000,
                2);
        ResourceRegistry.registerModel(17,
                modelPath + "hero_sword_animation_set", 5000,
                7);
        ResourceRegistry.registerModel(18,
                modelPath + "hero_staff_animation_set", 5000,
                7);
        ResourceRegistry.registerModel(19,
                modelPath + "hero_sword_animation_set", 5000, 8);
        ResourceRegistry.registerModel(20,
                modelPath + "hero_staff_animation_set", 5000, 8);
        // NPCs
        ResourceRegistry.registerModel(14,
                modelPath + "barbarian_stand_talk", 5000, 4);
        ResourceRegistry.registerModel(1,
                modelPath + "amazon_character_animation_set_no_weapon",
                5000, 4);
        // Monsters
        ResourceRegistry.registerModel(4, modelPath
                + "golem_animation_set", 5000, 4);
        ResourceRegistry.registerModel(5, modelPath
                + "skeleton_animation_set", 5000, 4);
        ResourceRegistry.registerModel(6, modelPath
                + "dragon_animation_set", 5000, 4);
        ResourceRegistry.registerModel(7,
                modelPath + "orc_animation_set", 5000, 4);
        ResourceRegistry.registerModel(9, modelPath
                + "fire_elemental_animation_set", 5000, 4);
        ResourceRegistry.registerModel(8, modelPath
                + "bats_animation_set", 5000, 4);
        ResourceRegistry.registerModel(10, modelPath
                + "grizzly_bear_animation_set", 5000, 4);
        ResourceRegistry.registerModel(0,
                modelPath + "mentor_animation_set", 5000, 4);
        ResourceRegistry.registerModel(11,
                modelPath + "wolf_animation_set", 5000, 4);
        ResourceRegistry.registerModel(12,
                modelPath + "demon_animation_set", 5000, 4);
        ResourceRegistry.registerModel(13,
                modelPath + "orc_shaman_animation_set", 5000, 4);
        ResourceRegistry.registerModel(2,
                modelPath + "balrazhul_animation_set", 5000, 4);
        ResourceRegistry.registerModel(3,
                modelPath + "mercenary_animation_set", 5000, 4);
        // WEAPONS - MESHES
        // Swords
        ResourceRegistry
                .registerModel(42, modelPath
                        + "hero_short_sword", 5000, 4);
        ResourceRegistry.registerModel(43, modelPath
                + "hero_broadsword", 5000, 4);
        ResourceRegistry.registerModel(44, modelPath
                + "hero_longsword", 5000, 4);
        ResourceRegistry.registerModel(45, modelPath
                + "hero_magic_sword", 5000, 4);
        ResourceRegistry.registerModel(47, modelPath
                + "hero_unholy_blade", 5000, 4);
        ResourceRegistry.registerModel(46, modelPath
                + "hero_dragon_blade", 5000, 4);
        // Staves
        ResourceRegistry.registerModel(48, modelPath
                + "hero_wooden_pole", 5000, 4);
        ResourceRegistry.registerModel(49, modelPath
                + "hero_arcane_staff", 5000, 4);
        ResourceRegistry.registerModel(53, modelPath
                + "hero_dragon_spear", 5000, 4);
        ResourceRegistry.registerModel(50, modelPath
                + "hero_halberd", 5000, 4);
        ResourceRegistry.registerModel(51, modelPath
                + "hero_magic_staff", 5000, 4);
        ResourceRegistry.registerModel(52, modelPath
                + "hero_unholy_spear", 5000, 4);
        // Objects
        ResourceRegistry.registerModel(40, modelPath
                + "barbarian_sword_animation_set", 5000, 4);
        ResourceRegistry.registerModel(41, modelPath
                + "amazon_weapon_animation_set", 5000, 4);
        // Quest items
        ResourceRegistry
                .registerModel(60, modelPath
                        + "balrazhul_weapon_animation_set", 5000, 4);
        // FX SHADOWS
        ResourceRegistry.registerModel(80,
                modelPath + "barbarian_fx_shadow_stand", 5000,
                6);
        ResourceRegistry.registerModel(81,
                modelPath + "amazon_fx_shadow", 5000,
                6);
        ResourceRegistry.registerModel(82, modelPath
                + "golem_fx_shadow", 5000,
                6);
        ResourceRegistry.registerModel(83,
                modelPath + "dragon_animation_set_shadow", 5000,
                6);
        ResourceRegistry.registerModel(84,
                modelPath + "bats_animation_set_shadows", 5000,
                6);
        ResourceRegistry.registerModel(85, modelPath
                + "wolf_animation_set_shadow", 5000,
                6);
        ResourceRegistry.registerModel(86, modelPath
                + "demon_animation_set_FX_shadow", 5000,
                6);
        ResourceRegistry.registerModel(88,
                modelPath + "hero_sword_fx_shadow", 5000,
                6);
        ResourceRegistry.registerModel(87,
                modelPath + "hero_staff_fx_shadow", 5000,
                6);
        ResourceRegistry.registerModel(89,
                modelPath + "mentor_fx_shadow", 5000,
                6);
        ResourceRegistry
                .registerModel(90,
                        modelPath + "grizzly_bear_fx_shadow", 5000,
                        6);
        ResourceRegistry.registerModel(91,
                modelPath + "skeleton_fx_shadow", 5000,
                6);
        ResourceRegistry.registerModel(92,
                modelPath + "orc_fx_shadow", 5000,
                6);
        ResourceRegistry.registerModel(93,
                modelPath + "fire_elemental_fx_shadow", 5000,
                4);
        ResourceRegistry.registerModel(94,
                modelPath + "orc_shaman_shadow_animation_set", 5000,
                6);
        ResourceRegistry.registerModel(95,
                modelPath + "mercenary_shadow",
                5000,
                6);
        ResourceRegistry.registerModel(96, modelPath
                + "balrazhul_fx_shadow", 5000,
                6);
        // FX EFFECTS
        // Hero Sword Combo Attack
        ResourceRegistry.registerModel(201,
                modelPath + "hero_sword_fx_combo_attack", 5000, 4);
        ResourceRegistry.registerModel(202,
                modelPath + "hero_sword_fx_fierce_attack", 5000, 4);
        // General
        ResourceRegistry.registerModel(210,
                modelPath + "fx_heal", 5000, 4);
        ResourceRegistry.registerModel(203,
                modelPath + "hero_sword_fx_heavy_attack", 5000, 4);
        ResourceRegistry.registerModel(204,
                modelPath + "fx_sparks", 5000, 4);
        ResourceRegistry.registerModel(213,
                modelPath + "fx_magic_helix", 5000, 4);
        ResourceRegistry.registerModel(214,
                modelPath + "fx_magic_star", 5000, 4);
        ResourceRegistry.registerModel(209,
                modelPath + "hero_sword_fx_potion", 5000, 4);
        ResourceRegistry.registerModel(207,
                modelPath + "fx_ball_lightning", 5000, 4);
        ResourceRegistry.registerModel(199,
                modelPath + "fx_stasis", 5000, 4);

        // Hero Staff Combo Attack
        ResourceRegistry.registerModel(301,
                modelPath + "hero_staff_fx_combo_attack", 5000, 4);
        ResourceRegistry.registerModel(302,
                modelPath + "hero_staff_fx_fierce_attack", 5000, 4);
        // General
        ResourceRegistry.registerModel(310,
                modelPath + "fx_heal", 5000, 4);
        ResourceRegistry.registerModel(303,
                modelPath + "hero_staff_fx_heavy_attack", 5000, 4);
        ResourceRegistry.registerModel(304,
                modelPath + "fx_sparks", 5000, 4);
        ResourceRegistry.registerModel(313,
                modelPath + "fx_magic_helix", 5000, 4);
        ResourceRegistry.registerModel(314,
                modelPath + "fx_magic_star", 5000, 4);
        ResourceRegistry.registerModel(309,
                modelPath + "hero_staff_fx_potion", 5000, 4);
        ResourceRegistry.registerModel(307,
                modelPath + "fx_ball_lightning", 5000, 4);

        // Sword Skills
        ResourceRegistry.registerModel(215,
                modelPath + "fx_blood_leech", 5000, 4);
        ResourceRegistry.registerModel(216,
                modelPath + "fx_boiling_blood", 5000, 4);
        ResourceRegistry.registerModel(217,
                modelPath + "fx_concentration", 5000, 4);
        ResourceRegistry.registerModel(218,
                modelPath + "fx_enlightment", 5000, 4);
        ResourceRegistry.registerModel(220,
                modelPath + "fx_healing", 5000, 4);
        ResourceRegistry.registerModel(224,
                modelPath + "fx_insight", 5000, 4);
        ResourceRegistry.registerModel(222,
                modelPath + "fx_lethargy", 5000, 4);
        ResourceRegistry.registerModel(223,
                modelPath + "fx_paralysis", 5000, 4);
        ResourceRegistry.registerModel(208,
                modelPath + "fx_powerful_magic", 5000, 4);
        ResourceRegistry.registerModel(221,
                modelPath + "fx_stone_skin", 5000, 4);
        ResourceRegistry.registerModel(225,
                modelPath + "fx_warcry", 5000, 4);
        // Staff Skills
        ResourceRegistry.registerModel(315,
                modelPath + "fx_blood_leech", 5000, 4);
        ResourceRegistry.registerModel(316,
                modelPath + "fx_boiling_blood", 5000, 4);
        ResourceRegistry.registerModel(317,
                modelPath + "fx_concentration", 5000, 4);
        ResourceRegistry.registerModel(318,
                modelPath + "fx_enlightment", 5000, 4);
        ResourceRegistry.registerModel(320,
                modelPath + "fx_healing", 5000, 4);
        ResourceRegistry.registerModel(321,
                modelPath + "fx_insight", 5000, 4);
        ResourceRegistry.registerModel(322,
                modelPath + "fx_lethargy", 5000, 4);
        ResourceRegistry.registerModel(323,
                modelPath + "fx_paralysis", 5000, 4);
        // POWERFUL MAGIC referenced in Sword
        ResourceRegistry.registerModel(324,
                modelPath + "fx_stone_skin", 5000, 4);
        ResourceRegistry.registerModel(325,
                modelPath + "fx_warcry", 5000, 4);
        // Enemies
        ResourceRegistry.registerModel(235,
                modelPath + "dragon_02_attack_fire_breath", 5000, 4);
        ResourceRegistry.registerModel(236,
                modelPath + "orc_shaman_fx_powerful_magic", 5000, 4);
        ResourceRegistry.registerModel(237,
                modelPath + "balrazhul_fx_15_die", 5000, 4);
        // Staves
        ResourceRegistry.registerModel(338,
                modelPath + "fx_red_eyes_staff", 5000, 4);
        ResourceRegistry.registerModel(238,
                modelPath + "fx_red_eyes_staff", 5000, 4);

        // Background objects
        // Green forest
        ResourceRegistry.registerModel(136,
                modelPath + "green_forest_sky", 32000, 1);
        ResourceRegistry.registerModel(137,
                modelPath + "green_forest_ground", 32000, 1);
        ResourceRegistry.registerModel(138,
                modelPath + "green_forest_sun_rays", 32000, 1);
        ResourceRegistry.registerModel(141,
                modelPath + "green_forest_fog", 32000, 1);
        ResourceRegistry.registerModel(140,
                modelPath + "green_forest_trees", 32000, 1);
        ResourceRegistry.registerModel(139,
                modelPath + "green_forest_leaves_front", 32000, 1);

        // Forest
        ResourceRegistry.registerModelDefaultSize(98,
                modelPath + "forest_sky", 1);
        ResourceRegistry.registerModel(99,
                modelPath + "forest_floor", 32000, 1);
        ResourceRegistry.registerModel(100,
                modelPath + "forest_trees_front", 32000, 1);
        ResourceRegistry.registerModel(101,
                modelPath + "forest_fog", 32000, 1);
        ResourceRegistry.registerModel(102,
                modelPath + "forest_trees_rocks", 32000, 1);

        // Ruins
        ResourceRegistry.registerModel(103,
                modelPath + "ruins_windows", 32000, 1);
        ResourceRegistry.registerModel(104,
                modelPath + "ruins_floor", 32000, 1);
        ResourceRegistry.registerModel(105,
                modelPath + "ruins_columns", 32000, 1);

        // Bridge
        ResourceRegistry.registerModel(106,
                modelPath + "bridge_sky", 32000, 3);
        ResourceRegistry.registerModel(107,
                modelPath + "bridge", 32000, 1);
        ResourceRegistry.registerModel(108,
                modelPath + "bridge_flags", 32000, 1);

        // Cliff
        ResourceRegistry.registerModel(109,
                modelPath + "cliff_plateau_sky", 32000, 1);
        ResourceRegistry.registerModel(110,
                modelPath + "cliff_plateau", 32000, 1);
        ResourceRegistry.registerModel(111,
                modelPath + "cliff_plateau_plants", 32000, 1);

        // Plains
        ResourceRegistry.registerModel(112,
                modelPath + "plains_sky", 32000, 3);
        ResourceRegistry.registerModel(113,
                modelPath + "plains_path", 32000, 1);
        ResourceRegistry.registerModel(114,
                modelPath + "plains_trees", 32000, 1);
        ResourceRegistry.registerModel(115,
                modelPath + "plains_plants", 32000, 1);
        ResourceRegistry.registerModel(116,
                modelPath + "plains_rocks", 32000, 1);

        // River
        ResourceRegistry.registerModel(118,
                modelPath + "river_sky", 32000, 3);
        ResourceRegistry.registerModel(119,
                modelPath + "river_reflections", 32000, 1);
        ResourceRegistry.registerModel(120,
                modelPath + "river_details", 32000, 1);
        ResourceRegistry.registerModel(121,
                modelPath + "river_border", 32000, 1);
        ResourceRegistry.registerModel(122,
                modelPath + "river_water", 32000, 1);
        ResourceRegistry.registerModel(123,
                modelPath + "river_sky_reflection", 32000, 3);

        // Plains
        ResourceRegistry.registerModel(124,
                modelPath + "plains_sky", 32000, 3);

        // Bridge
        ResourceRegistry.registerModel(125,
                modelPath + "bridge", 32000, 1);
        ResourceRegistry.registerModel(126,
                modelPath + "bridge_flags", 32000, 1);

        // Village
        ResourceRegistry.registerModel(129,
                modelPath + "plains_sky", 32000, 3);
        ResourceRegistry.registerModel(130,
                modelPath + "village_path", 32000, 1);
        ResourceRegistry.registerModel(131,
                modelPath + "village_houses", 32000, 1);
        ResourceRegistry.registerModel(142,
                modelPath + "village_shadows", 32000, 1);

        // Tomb
        ResourceRegistry.registerModel(132,
                modelPath + "tomb_base", 32000, 3);
        ResourceRegistry.registerModel(133,
                modelPath + "tomb_flame_plates", 32000, 1);
        ResourceRegistry.registerModel(134,
                modelPath + "tomb_flames", 32000, 1);
        ResourceRegistry.registerModel(135,
                modelPath + "tomb_chains", 32000, 1);

        // The two tomb destruction models pass 3 and 4, unlike the other tomb models, which end
        // with 1 apart from the 3 on tomb_base.
        ResourceRegistry.registerModel(170,
                modelPath + "tomb_destruction_stone", 32000, 3);
        ResourceRegistry.registerModel(171,
                modelPath + "tomb_destruction_fire", 32000, 4);

    }
};
