/*
 * Reads projectile and weapon JSON files from the data directories, builds a spec object from
 * each, and registers it with SpecLoader under the file's id. loadProjectiles and loadWeapons list
 * the files and pass each one to loadProjectile or loadWeapon. Those methods branch on the
 * specClass field: projectile or missile for projectiles, and projectile, pulse or beam for
 * weapons. Every effect script class named in a file is handed to ScriptStore as it is read. An id
 * that is already registered is skipped, so the first file read for an id is the one kept.
 * Projectile and pulse weapons look up their projectile spec by id, so projectiles must be loaded
 * before weapons.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.loading.MuzzleFlashSpec;
import com.fs.starfarer.api.loading.ProjectileSpawnType;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.loading.scripts.ScriptStore;
import com.fs.starfarer.loading.specs.BaseProjectileSpec;
import com.fs.starfarer.loading.specs.BaseWeaponSpec.RenderHint;
import com.fs.starfarer.loading.specs.BeamWeaponSpec;
import com.fs.starfarer.loading.specs.BehaviorSpec;
import com.fs.starfarer.loading.specs.BehaviorSpec.BehaviorType;
import com.fs.starfarer.loading.specs.BlowbackCloudSpec;
import com.fs.starfarer.loading.specs.EngineSlotSpec;
import com.fs.starfarer.loading.specs.EngineSlotSpec.EngineStyle;
import com.fs.starfarer.loading.specs.EngineSlotSpec.EngineStyleId;
import com.fs.starfarer.loading.specs.EngineSpec;
import com.fs.starfarer.loading.specs.HybridWeaponSpec;
import com.fs.starfarer.loading.specs.LaunchPoint;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.loading.specs.MissileSpec.MissileType;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec.AnimationType;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec.BarrelMode;
import com.fs.starfarer.loading.specs.SpecBase;
import com.fs.starfarer.loading.specs.SpriteSpec;
import com.fs.starfarer.loading.specs.ValuePairSpec;
import com.fs.starfarer.renderers.BeamRenderer.BeamStyle;

import java.awt.Color;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

/**
 * Keeps no state of its own beyond the logger; every method is static and writes its results into
 * SpecLoader's registry.
 */
public class WeaponSpecLoader {
	
	/**
	 * Logs one line for each file read, which shows which file was being loaded if the next step
	 * throws.
	 */
	private static Logger logger = Logger.getLogger(WeaponSpecLoader.class);
	
	/**
	 * Loads the general projectile folder first and the ship-system projectile folder second.
	 * Because a repeated id is skipped, a ship-system file whose id matches a weapon projectile is
	 * ignored.
	 */
	public static void loadProjectiles() throws IOException, JSONException {
		String[] files = LoadingUtils.listFiles("data/weapons/proj", "proj");
		
		for (String file : files) {
			logger.info("Loading projectile [" + file + "]");
			loadProjectile(file);
		}
		files = LoadingUtils.listFiles("data/shipsystems/proj", "proj");
		for (String file : files) {
			logger.info("Loading ship system projectile [" + file + "]");
			loadProjectile(file);
		}
	}

	/**
	 * Parses one projectile file and registers a ProjectileSpec or a MissileSpec, depending on
	 * specClass. Unknown specClass values and required keys that are missing raise exceptions, and
	 * no partial spec is registered in that case, because register is the last step of each
	 * branch.
	 */
	public static void loadProjectile(String path) throws IOException, JSONException {
		JSONObject json = LoadingUtils.loadJSON(path);
		
		String id = json.getString("id");
		// The first registration of an id wins. A later file with the same id returns here before
		// any of its fields or scripts are read.
		if (SpecLoader.getSpec(id) != null) return;
		
		String specClass = json.getString("specClass");
		if (specClass == null) throw new RuntimeException("[" + path + "] : specClass is null");
		
		if (specClass.equals("projectile")) {
			ProjectileSpec pSpec = new ProjectileSpec(id);
			
			// Each effect script is added to ScriptStore before its class name is stored on the
			// spec, so every name the spec carries has also been handed to the store.
			String onHitEffect = json.optString("onHitEffect", null);
			if (onHitEffect != null) {
				ScriptStore.addScript(onHitEffect);
				pSpec.setOnHitClassName(onHitEffect);
			}
			String onFireEffect = json.optString("onFireEffect", null);
			if (onFireEffect != null) {
				ScriptStore.addScript(onFireEffect);
				pSpec.setOnFireClassName(onFireEffect);
			}
			// These enums get null as their default, so a file that leaves out spawnType or either
			// collision class produces a spec with null in that slot.
			pSpec.setSpawnType(SpecJsonReader.readEnum(json, "spawnType", 
					ProjectileSpawnType.class, null));
			
			pSpec.setCollisionClass(SpecJsonReader.readEnum(json, "collisionClass", 
					CollisionClass.class, null));
			
			pSpec.setCollisionClassIfByFighter(SpecJsonReader.readEnum(json, "collisionClassByFighter", 
					CollisionClass.class, null));
			
			// Only width and fadeTime are required through getDouble. Length falls back to 10, and
			// the other visual and pass-through fields fall back to the defaults passed to opt.
			pSpec.setLength((float) json.optDouble("length", 10) * 1.0f);
			pSpec.setWidth((float) json.getDouble("width"));
			pSpec.setFadeTime((float) json.getDouble("fadeTime"));
			pSpec.setPassThroughMissiles(json.optBoolean("passThroughMissiles", false));
			pSpec.setPassThroughFighters(json.optBoolean("passThroughFighters", false));
			pSpec.setApplyOnHitEffectWhenPassThrough(json.optBoolean("applyOnHitEffectWhenPassThrough", false));
			pSpec.setPassThroughFightersOnlyWhenDestroyed(json.optBoolean("passThroughFightersOnlyWhenDestroyed", false));
			pSpec.setNoImpactSounds(json.optBoolean("noImpactSounds", false));
			pSpec.setNoShieldImpactSounds(json.optBoolean("noShieldImpactSounds", false));
			pSpec.setNoNonShieldImpactSounds(json.optBoolean("noNonShieldImpactSounds", false));
			
			pSpec.setFringeColor(SpecJsonReader.readColor(json, "fringeColor"));
			pSpec.setCoreColor(SpecJsonReader.readColor(json, "coreColor"));
			pSpec.setDarkCore(json.optBoolean("darkCore", false));
			// The dark iteration counts default to 1 and coreWidthMult defaults to 1.0, so a plain
			// file gets a single pass at full core width.
			pSpec.setDarkFringeIter(json.optInt("darkFringeIter", 1));
			pSpec.setDarkCoreIter(json.optInt("darkCoreIter", 1));
			pSpec.setCoreWidthMult((float) json.optDouble("coreWidthMult", 1.0f));

			// textureType is either a style name or an array of [fringe, core] texture names
			try {
				// When textureType is missing, the style is SMOOTH. When the value is not a
				// BeamStyle name, readEnum's exception sends control to the catch block, which
				// reads it as a two-element array. A value that is neither a name nor an array
				// fails again inside the catch block, and that error escapes.
				pSpec.setTextureType(SpecJsonReader.readEnum(json, "textureType", 
								BeamStyle.class, BeamStyle.SMOOTH));
			} catch (RuntimeException e) {
				// Index 0 is the fringe texture and index 1 is the core texture. A shorter array
				// throws on getString.
				pSpec.setFringeTex(json.getJSONArray("textureType").getString(0));
				pSpec.setCoreTex(json.getJSONArray("textureType").getString(1));
			}
			pSpec.setGlowColor(SpecJsonReader.readColor(json, "glowColor"));
			try {
				// Any failure while reading glowRadius is rethrown with the projectile id, the
				// file path and the raw value, so a bad entry can be traced to its file.
				pSpec.setGlowRadius((float) json.optDouble("glowRadius", 0.0f));
			} catch (Throwable e) {
				throw new RuntimeException("Error parsing glowRadius for projectile [" + pSpec.getId() + "], " +
						"from path [" + path + "], " +
						" string value is [" + json.opt("glowRadius") + "]");
			}
			pSpec.setHitGlowRadius((float) json.optDouble("hitGlowRadius", 0.0f));
			
			// The scroll speed defaults to 64 and pixels per texel defaults to 1. The bullet
			// sprite stays null when the key is absent.
			pSpec.setTextureScrollSpeed((float) json.optDouble("textureScrollSpeed", 64));
			pSpec.setPixelsPerTexel((float) json.optDouble("pixelsPerTexel", 1.0f));
			pSpec.setBulletSpriteName(json.optString("bulletSprite", null));
			
			
			// A behavior block is optional. When present, its behavior enum is read from inside
			// the block, and the whole block is passed to BehaviorSpec to read the rest.
			if (json.has("behaviorSpec")) {
				JSONObject behaviorJson = json.getJSONObject("behaviorSpec");
				BehaviorSpec behaviorSpec = new BehaviorSpec(SpecJsonReader.readEnum(behaviorJson, "behavior", 
						BehaviorType.class, null), behaviorJson);
				pSpec.setBehaviorSpec(behaviorSpec);
			}

			SpecLoader.register(id, pSpec);
		}
		else if (specClass.equals("missile")) {
			// The missile branch first builds a BaseProjectileSpec holding the sprite, engine,
			// armor, mass and engine slots. It then wraps that spec in a MissileSpec, which takes
			// the flight, explosion and collision settings.
			MissileType missileType = SpecJsonReader.readEnum(json, "missileType", MissileType.class, null);
			// Damage is fixed here at 0 of type OTHER. Nothing in this branch reads a damage value
			// from the file.
			DamageInfo damageInfo = new DamageInfo(0f, false, DamageType.OTHER);
			// This 50 only seeds the constructor. It is overwritten by the explosionRadius setter
			// further down.
			float explosionRadius = 50f;
			float maxFlightTime = (float) json.optDouble("maxFlightTime", 5);
			BaseProjectileSpec baseSpec = new BaseProjectileSpec(id);
			SpriteSpec spriteSpec = new SpriteSpec();
			spriteSpec.setSpriteName(json.getString("sprite"));
			// center and size are each parsed twice, once for x and once for y. Both keys are
			// required.
			spriteSpec.setCenter(SpecJsonReader.readVector2f(json, "center").x, SpecJsonReader.readVector2f(json, "center").y);
			spriteSpec.setSize(SpecJsonReader.readVector2f(json, "size").x, SpecJsonReader.readVector2f(json, "size").y);
			spriteSpec.setCollisionRadius((float) json.getDouble("collisionRadius"));
			baseSpec.setSpriteSpec(spriteSpec);
			
			JSONObject engineSpecJSON = json.getJSONObject("engineSpec");
			// turnAcc, turnRate, acc and dec are required. maxSpeed falls back to 0 when it is
			// absent.
			baseSpec.setEngineSpec(new EngineSpec((float) engineSpecJSON.getDouble("turnAcc"),
												  (float) engineSpecJSON.getDouble("turnRate"),
												  (float) engineSpecJSON.getDouble("acc"),
												  (float) engineSpecJSON.getDouble("dec"), 
												  (float) engineSpecJSON.optDouble("maxSpeed", 0)));
			// Armor is fixed at 1 and mass is fixed at 1 for every missile, whatever the file
			// contains.
			baseSpec.setArmorSpec(new ValuePairSpec(1f));
			baseSpec.setCollisionClass(SpecJsonReader.readEnum(json, "collisionClass", CollisionClass.class, null));
			baseSpec.setMass(1f);
			
			JSONArray engineSlotsArr = json.optJSONArray("engineSlots");
			// The null check in the loop condition makes a missing engineSlots array produce a
			// missile with no engine slots.
			for (int i = 0; engineSlotsArr != null && i < engineSlotsArr.length(); i++) {
				JSONObject engineSlotObj = engineSlotsArr.getJSONObject(i);
				String slotId = engineSlotObj.getString("id");
				Vector2f slotLoc = SpecJsonReader.readVector2f(engineSlotObj, "loc");
				// The slot's id and loc become a LaunchPoint, which marks where the engine flame
				// attaches.
				LaunchPoint slotLaunchPoint = new LaunchPoint(slotId, slotLoc);
				
				// a style that is not a built-in one is treated as the id of a custom style spec
				EngineStyle style;
				try {
					// When the style string is not an EngineStyle constant, the name is copied
					// into the slot object under styleId and the style becomes CUSTOM. The styleId
					// branch below then reads it back from the same object.
					style = SpecJsonReader.readEnum(engineSlotObj, "style", EngineStyle.class, null);
				} catch (Exception e) {
					engineSlotObj.put("styleId", engineSlotObj.getString("style"));
					style = EngineStyle.CUSTOM;
				}
				EngineSlotSpec slotSpec = new EngineSlotSpec(slotLaunchPoint, 
														style, 
														(float) engineSlotObj.getDouble("width"), 
														(float) engineSlotObj.getDouble("length"),
														(float) engineSlotObj.getDouble("angle"));
				
				// A built-in style name that also has a registered EngineStyleId spec uses that
				// spec and is switched to CUSTOM. For example, a slot with a built-in style that
				// has such a spec ends up as CUSTOM carrying the stored spec, not the built-in
				// style.
				if (SpecStore.hasSpec(EngineStyleId.class, slotSpec.getStyle().name())) {
					slotSpec.setStyleSpec(SpecStore.getSpec(EngineStyleId.class, slotSpec.getStyle().name()));
					slotSpec.setStyle(EngineStyle.CUSTOM);
				} else if (slotSpec.getStyle() == EngineStyle.CUSTOM) {
					// A CUSTOM slot either points to a stored style through styleId, whether that
					// was set in the file or written by the catch block above, or carries an
					// inline styleSpec object. If neither is present, getJSONObject throws.
					if (engineSlotObj.has("styleId"))
						slotSpec.setStyleSpec(
								SpecStore.getSpec(EngineStyleId.class, 
										engineSlotObj.getString("styleId")));
					else 
						slotSpec.loadInlineStyle(engineSlotObj.getJSONObject("styleSpec"), "CUSTOM (inline)");
				}
				
				baseSpec.addEngineSlot(slotSpec);
			}
			
			String glowSprite = json.optString("glowSprite", null);
			Color glowColor = SpecJsonReader.readColor(json, "glowColor");
			// The constructor receives the fixed 50 radius and the flight time read above, with a
			// default of 5. The setters that follow then fill the remaining fields.
			MissileSpec mSpec = new MissileSpec(missileType, baseSpec, damageInfo, 
					glowColor, glowSprite, explosionRadius, maxFlightTime);
			
			// optInt with no default gives 0 when the key is absent, so a missile without
			// explosionRadius ends up with radius 0, not the 50 passed to the constructor.
			mSpec.setExplosionRadius(json.optInt("explosionRadius"));
			mSpec.setExplosionColor(SpecJsonReader.readColor(json, "explosionColor"));
			// The destroyed-explosion color falls back to opaque RGBA 255,165,100,255 when the key
			// is missing.
			mSpec.setDestroyedExplosionColor(SpecJsonReader.readColorOrDefault(json, "destroyedExplosionColor", 
					new Color(255,165,100,255)));
			String onHitEffect = json.optString("onHitEffect", null);
			if (onHitEffect != null) {
				ScriptStore.addScript(onHitEffect);
				mSpec.setOnHitClassName(onHitEffect);
			}
			String onFireEffect = json.optString("onFireEffect", null);
			if (onFireEffect != null) {
				ScriptStore.addScript(onFireEffect);
				mSpec.setOnFireClassName(onFireEffect);
			}
			mSpec.setPassThroughMissiles(json.optBoolean("passThroughMissiles", false));
			mSpec.setPassThroughFighters(json.optBoolean("passThroughFighters", false));
			mSpec.setApplyOnHitEffectWhenPassThrough(json.optBoolean("applyOnHitEffectWhenPassThrough", false));
			mSpec.setPassThroughFightersOnlyWhenDestroyed(json.optBoolean("passThroughFightersOnlyWhenDestroyed", 
					false));
			// These timing defaults apply when a key is absent: arming time 0, flameout at 4, a
			// 0.5 chance of a dud after flameout, engine glow gone at 2.5, and a fade of 0.5.
			mSpec.setArmingTime((float) json.optDouble("armingTime", 0));
			mSpec.setFlameoutTime((float) json.optDouble("flameoutTime", 4));
			mSpec.setDudProbabilityOnFlameout((float) json.optDouble("dudProbabilityOnFlameout", .5));
			mSpec.setNoEngineGlowTime((float) json.optDouble("noEngineGlowTime", 2.5));
			mSpec.setFadeTime((float) json.optDouble("fadeTime", 0.5));
			// After flameout, collisions switch to MISSILE_FF unless the file names another class.
			mSpec.setAfterFlameoutCollisionClass(SpecJsonReader.readEnum(json, "collisionClassAfterFlameout", 
					CollisionClass.class, CollisionClass.MISSILE_FF));
			mSpec.setUseHitGlowWhenDestroyed(json.optBoolean("useHitGlowWhenDestroyed", false));
			mSpec.setRenderTargetIndicator(json.optBoolean("renderTargetIndicator", true));
			mSpec.setNoDebrisWhenDestroyed(json.optBoolean("noDebrisWhenDestroyed", false));
			mSpec.setFizzleOnReachingWeaponRange(json.optBoolean("fizzleOnReachingWeaponRange", false));
			mSpec.setUseHitGlowWhenDealingDamage(json.optBoolean("useHitGlowWhenDealingDamage", true));
			mSpec.setNoCollisionWhileFading(json.optBoolean("noCollisionWhileFading", false));
			mSpec.setReduceDamageWhileFading(json.optBoolean("reduceDamageWhileFading", false));
			mSpec.setAlwaysAccelerate(json.optBoolean("alwaysAccelerate", false));
			mSpec.setUseProjectileRangeCalculation(json.optBoolean("useProjectileRangeCalculation", false));
			// The missile glow radius is read as an int, so a fractional value in the file is
			// truncated.
			mSpec.setGlowRadius(json.optInt("glowRadius", 0));
			
			// The explosion block is optional, and DamagingExplosionSpec parses it from its own
			// object.
			if (json.has("explosionSpec")) {
				mSpec.setExplosionSpec(DamagingExplosionSpec.loadFromJSON(json.getJSONObject("explosionSpec")));
			}
			
			if (json.has("behaviorSpec")) {
				JSONObject behaviorJson = json.getJSONObject("behaviorSpec");
				BehaviorSpec behaviorSpec = new BehaviorSpec(SpecJsonReader.readEnum(behaviorJson, "behavior", 
						BehaviorType.class, null), behaviorJson);
				mSpec.setBehaviorSpec(behaviorSpec);
			}
			
			// The missile is registered under the same id that the duplicate check above tested.
			SpecLoader.register(id, mSpec);
		}
		else {
			// Any specClass other than projectile or missile stops the load with the path in the
			// message.
			throw new RuntimeException("Invalid specClass: [" + specClass + "] in [" + path + "]");
		}
	}
	
	/**
	 * Loads the general weapon folder before the ship-system weapon folder. A ship-system weapon
	 * that repeats an id from the general folder is therefore skipped by loadWeapon's duplicate
	 * check.
	 */
	public static void loadWeapons() throws IOException, JSONException {
		String[] files = LoadingUtils.listFiles("data/weapons", "wpn");
		
		for (String file : files) {
			logger.info("Loading weapon [" + file + "]");
			loadWeapon(file);
		}
		
		files = LoadingUtils.listFiles("data/shipsystems/wpn", "wpn");
		
		for (String file : files) {
			logger.info("Loading ship system-specific weapon [" + file + "]");
			loadWeapon(file);
		}
	}
	/**
	 * Parses one weapon file and registers a projectile, pulse or beam weapon spec. The spec is
	 * registered only after every field has been read, so a file that throws partway through
	 * leaves nothing registered.
	 */
	public static void loadWeapon(String path) throws IOException, JSONException {
		JSONObject json = LoadingUtils.loadJSON(path);
		
		String id = json.getString("id");
		// Weapons are checked with hasWeaponSpec, not getSpec. The first file read for an id is
		// the one kept.
		if (SpecLoader.hasWeaponSpec(id)) return;
		
		String specClass = json.getString("specClass");
		if (specClass == null) throw new RuntimeException("[" + path + "] : specClass is null");
		
		if (specClass.equals("projectile") || specClass.equals("pulse")) {
			ProjectileWeaponSpec weaponSpec = new ProjectileWeaponSpec(id);
			
			// A pulse weapon is built as a HybridWeaponSpec. It is stored in the
			// ProjectileWeaponSpec variable, so the same setup below applies to both classes.
			if (specClass.equals("pulse")) {
				weaponSpec = new HybridWeaponSpec(id);
			}
			
			weaponSpec.setFireSoundOne(json.optString("fireSoundOne", null));
			weaponSpec.setFireSoundTwo(json.optString("fireSoundTwo", null));
			String everyFrameEffect = json.optString("everyFrameEffect", null);
			if (everyFrameEffect != null) {
				ScriptStore.addScript(everyFrameEffect);
				weaponSpec.setEveryFrameClassName(everyFrameEffect);
			}
			weaponSpec.setNoImpactSounds(json.optBoolean("noImpactSounds", false));
			weaponSpec.setNoShieldImpactSounds(json.optBoolean("noShieldImpactSounds", false));
			weaponSpec.setNoNonShieldImpactSounds(json.optBoolean("noNonShieldImpactSounds", false));
			
			weaponSpec.setAnimateWhileFiring(json.optBoolean("animateWhileFiring", true));
			weaponSpec.setStopPreviousFireSound(json.optBoolean("stopPreviousFireSound", false));
			
			weaponSpec.setShowDamageWhenDecorative(json.optBoolean("showDamageWhenDecorative", false));
			
			weaponSpec.setRenderBelowAllWeapons(json.optBoolean("renderBelowAllWeapons", false));

			weaponSpec.setRenderAboveAllWeapons(json.optBoolean("renderAboveAllWeapons", false));

			
			weaponSpec.setType(SpecJsonReader.readEnum(json, "type", 
					WeaponAPI.WeaponType.class, null));
			weaponSpec.setSize(SpecJsonReader.readEnum(json, "size", 
					WeaponAPI.WeaponSize.class, null));
			// The mount type defaults to the weapon type that was just set, so setType must run
			// before this line.
			weaponSpec.setMountType(SpecJsonReader.readEnum(json, "mountTypeOverride", 
					WeaponAPI.WeaponType.class, weaponSpec.getType()));
			
			weaponSpec.setTurretSpriteName(json.getString("turretSprite"));
			weaponSpec.setHardpointSpriteName(json.getString("hardpointSprite"));
			// Under-sprites are set only when their key exists, so an absent key leaves the spec's
			// own value untouched.
			if (json.has("turretUnderSprite")) {
				weaponSpec.setTurretUnderSpriteName(json.optString("turretUnderSprite"));
			}
			if (json.has("hardpointUnderSprite")) {
				weaponSpec.setHardpointUnderSpriteName(json.getString("hardpointUnderSprite"));
			}
			
			// The offsets array is flat x,y pairs, so the count is half its length. For example,
			// [10,0,10,4] gives two offsets, and a stray odd trailing number is dropped by integer
			// division.
			int numFiringOffsets = json.getJSONArray("turretOffsets").length()/2;
			
			for(int s=0;s<numFiringOffsets;s++){
				Vector2f offset = SpecJsonReader.readOffset(json, "turretOffsets", s);
				weaponSpec.addTurretFireOffset(offset.x, offset.y);
			}
			numFiringOffsets = json.getJSONArray("hardpointOffsets").length()/2;
			for(int s=0;s<numFiringOffsets;s++){
				Vector2f offset = SpecJsonReader.readOffset(json, "hardpointOffsets", s);
				weaponSpec.addHardpointFireOffset(offset.x, offset.y);
			}
			
			// Angle offsets are one number per barrel. optDouble(i) with no default yields NaN for
			// an entry that is not a number.
			int firingAngleOffsets = json.getJSONArray("turretAngleOffsets").length();
			for (int i = 0; i < firingAngleOffsets; i++) {
				weaponSpec.addTurretAngleOffset(i, (float) json.getJSONArray("turretAngleOffsets").optDouble(i));
			}
			firingAngleOffsets = json.getJSONArray("hardpointAngleOffsets").length();
			for (int i = 0; i < firingAngleOffsets; i++) {
				weaponSpec.addHardpointAngleOffset(i, (float) json.getJSONArray("hardpointAngleOffsets").optDouble(i));
			}
			
			// barrelMode and animationType default to null when they are absent.
			weaponSpec.setMode(SpecJsonReader.readEnum(json, "barrelMode", BarrelMode.class, null));
			weaponSpec.setAnimationType(SpecJsonReader.readEnum(json, "animationType", 
					AnimationType.class, null));
			
			// optBoolean with no default treats a missing key as false.
			weaponSpec.setInterruptibleBurst(json.optBoolean("interruptibleBurst"));
			
			weaponSpec.setUnaffectedByProjectileSpeedBonuses(json.optBoolean("unaffectedByProjectileSpeedBonuses"));
			
			weaponSpec.setDisplayArcRadius((float) json.optDouble("displayArcRadius", 250f));
			weaponSpec.setVisualRecoil((float) json.optDouble("visualRecoil", 0f));
			// A value of -1 is stored when no special glow size is given.
			weaponSpec.setSpecialWeaponGlowWidth((float) json.optDouble("specialWeaponGlowWidth", -1));
			weaponSpec.setSpecialWeaponGlowHeight((float) json.optDouble("specialWeaponGlowHeight", -1));
			// numFrames is read as a double and then cast, so 2.9 becomes 2. The frame rate
			// defaults to 1.
			weaponSpec.setNumFrames((int) json.optDouble("numFrames", 1));
			weaponSpec.setFrameRate((float) json.optDouble("frameRate", 1));
			weaponSpec.setAlwaysAnimate(json.optBoolean("alwaysAnimate", false));
			weaponSpec.setGlowColor(SpecJsonReader.readColor(json, "glowColor"));
			// For these glow and gun sprite names, optString without a default stores the
			// library's empty default when a key is absent.
			weaponSpec.setTurretGlowSpriteName(json.optString("turretGlowSprite"));
			weaponSpec.setHardpointGlowSpriteName(json.optString("hardpointGlowSprite"));
			weaponSpec.setTurretGunSpriteName(json.optString("turretGunSprite"));
			weaponSpec.setHardpointGunSpriteName(json.optString("hardpointGunSprite"));
			
			
			// Each render hint must match a RenderHint constant exactly. Enum.valueOf throws for
			// any other string, and that aborts the whole file.
			JSONArray renderHintsArr = json.optJSONArray("renderHints");
			if (renderHintsArr != null) {
				for (int i = 0; i < renderHintsArr.length(); i++) {
					String hint = renderHintsArr.getString(i);
					weaponSpec.addRenderHint(Enum.valueOf(RenderHint.class, hint));
				}
			}
			
			weaponSpec.setAutoCharge(json.optBoolean("autocharge", false));
			// A weapon requires full charge unless the file says otherwise. Auto-charge and
			// separate recoil for linked barrels are off by default.
			weaponSpec.setRequiresFullCharge(json.optBoolean("requiresFullCharge", true));
			weaponSpec.setSeparateRecoilForLinkedBarrels(json.optBoolean("separateRecoilForLinkedBarrels", false));
			JSONObject muzzleFlashJson = json.optJSONObject("muzzleFlashSpec");
			// The muzzle flash is optional, but once the object is present, all six numbers and
			// the particle color are required.
			if (muzzleFlashJson != null) {
				weaponSpec.setMuzzleFlashSpec(new MuzzleFlashSpec((float) muzzleFlashJson.getDouble("length"),
																 (float) muzzleFlashJson.getDouble("spread"),
																 (float) muzzleFlashJson.getDouble("particleSizeMin"),
																 (float) muzzleFlashJson.getDouble("particleSizeRange"),
																 (float) muzzleFlashJson.getDouble("particleDuration"),
																 muzzleFlashJson.getInt("particleCount"),
																 SpecJsonReader.readColor(muzzleFlashJson, "particleColor")));
			}
			
			JSONObject smokeJson = json.optJSONObject("smokeSpec");
			// The smoke object is passed along even when it is absent, so fromJson decides what a
			// weapon without smokeSpec gets.
			weaponSpec.setSmokeSpec(BlowbackCloudSpec.fromJson(smokeJson));
			
			// The projectile is looked up by the id given in the file. getSpec returns null for an
			// id not yet registered, as loadProjectile's duplicate check relies on, so this line
			// depends on loadProjectiles having run first.
			weaponSpec.setProjectileSpec((SpecBase)SpecLoader.getSpec(json.getString("projectileSpecId")));
			
			SpecLoader.register(id, weaponSpec);
		}
		else if (specClass.equals("beam")) {
			// The beam branch repeats much of the projectile setup, but it reads beam-only fields:
			// effect script, width, textures, colors, pierce set and ray collision classes.
			BeamWeaponSpec weaponSpec = new BeamWeaponSpec(id);
			weaponSpec.setPlayFullFireSoundOne(json.optBoolean("playFullFireSoundOne", false));
			weaponSpec.setFireSoundOne(json.optString("fireSoundOne", null));
			weaponSpec.setFireSoundTwo(json.optString("fireSoundTwo", null));
			
			// A beam effect script, when present, is added to ScriptStore and stored as the effect
			// class name, the same way as the every-frame script below.
			String beamEffect = json.optString("beamEffect", null);
			
			if (beamEffect != null) {
				ScriptStore.addScript(beamEffect);
				weaponSpec.setEffectClassName(beamEffect);
			}
			
			String everyFrameEffect = json.optString("everyFrameEffect", null);
			
			if (everyFrameEffect != null) {
				ScriptStore.addScript(everyFrameEffect);
				weaponSpec.setEveryFrameClassName(everyFrameEffect);
			}
			weaponSpec.setAnimateWhileFiring(json.optBoolean("animateWhileFiring", true));
			weaponSpec.setStopPreviousFireSound(json.optBoolean("stopPreviousFireSound", false));
			weaponSpec.setShowDamageWhenDecorative(json.optBoolean("showDamageWhenDecorative", false));
			weaponSpec.setRenderBelowAllWeapons(json.optBoolean("renderBelowAllWeapons", false));

			weaponSpec.setType(SpecJsonReader.readEnum(json, "type", 
					WeaponAPI.WeaponType.class, null));
			weaponSpec.setSize(SpecJsonReader.readEnum(json, "size", 
					WeaponAPI.WeaponSize.class, null));
			weaponSpec.setMountType(SpecJsonReader.readEnum(json, "mountTypeOverride", 
					WeaponAPI.WeaponType.class, weaponSpec.getType()));
			weaponSpec.setDisplayArcRadius((float) json.optDouble("displayArcRadius", 250f));
			
			weaponSpec.setTurretSpriteName(json.getString("turretSprite"));
			weaponSpec.setHardpointSpriteName(json.getString("hardpointSprite"));
			
			if (json.has("turretUnderSprite")) {
				weaponSpec.setTurretUnderSpriteName(json.optString("turretUnderSprite"));
			}
			if (json.has("hardpointUnderSprite")) {
				weaponSpec.setHardpointUnderSpriteName(json.getString("hardpointUnderSprite"));
			}
			
			
			JSONArray renderHintsArr = json.optJSONArray("renderHints");
			if (renderHintsArr != null) {
				for (int i = 0; i < renderHintsArr.length(); i++) {
					String hint = renderHintsArr.getString(i);
					weaponSpec.addRenderHint(Enum.valueOf(RenderHint.class, hint));
				}
			}
			
			// The hit glow radius defaults to -1 and is truncated to an int. The brighten duration
			// defaults to 1.
			weaponSpec.setHitGlowRadius((int) json.optDouble("hitGlowRadius", -1));
			weaponSpec.setHitGlowBrightenDuration((float) json.optDouble("hitGlowBrightenDuration", 1));
			
			weaponSpec.setNumFrames((int) json.optDouble("numFrames", 1));
			weaponSpec.setFrameRate((float) json.optDouble("frameRate", 1));
			weaponSpec.setAlwaysAnimate(json.optBoolean("alwaysAnimate", false));
			
			// As in the projectile branch, each offset is an x,y pair taken from a flat array
			// whose length is halved.
			int numFiringSlotOffsets = json.getJSONArray("turretOffsets").length()/2;
			for(int s = 0; s< numFiringSlotOffsets; s++){
				Vector2f slotOffset = SpecJsonReader.readOffset(json, "turretOffsets", s);
				weaponSpec.addTurretFireOffset(slotOffset.x, slotOffset.y);
			}
			numFiringSlotOffsets = json.getJSONArray("hardpointOffsets").length()/2;
			for(int s = 0; s< numFiringSlotOffsets; s++){
				Vector2f slotOffset = SpecJsonReader.readOffset(json, "hardpointOffsets", s);
				weaponSpec.addHardpointFireOffset(slotOffset.x, slotOffset.y);
			}
			
			int firingAngleOffsets;
			firingAngleOffsets = json.getJSONArray("turretAngleOffsets").length();
			for (int i = 0; i < firingAngleOffsets; i++) {
				// This branch passes 0 as the default, so an angle entry that is not a number
				// becomes 0 here.
				weaponSpec.addTurretAngleOffset(i, (float) json.getJSONArray("turretAngleOffsets").optDouble(i, 0));
			}
			firingAngleOffsets = json.getJSONArray("hardpointAngleOffsets").length();
			for (int i = 0; i < firingAngleOffsets; i++) {
				weaponSpec.addHardpointAngleOffset(i, (float) json.getJSONArray("hardpointAngleOffsets").optDouble(i, 0));
			}
			
			weaponSpec.setWidth((float) json.optDouble("width", 10));
			weaponSpec.setSpecialWeaponGlowWidth((float) json.optDouble("specialWeaponGlowWidth", -1));
			weaponSpec.setSpecialWeaponGlowHeight((float) json.optDouble("specialWeaponGlowHeight", -1));
			
			// textureType is either a style name or an array of [fringe, core] texture names
			try {
				// Unlike projectiles, a missing textureType has no default style. The value is
				// null and no textures are set by this step.
				weaponSpec.setTextureType(SpecJsonReader.readEnum(json, "textureType", 
					BeamStyle.class, null));
			} catch (RuntimeException e) {
				weaponSpec.setFringeTex(json.getJSONArray("textureType").getString(0));
				weaponSpec.setCoreTex(json.getJSONArray("textureType").getString(1));
			}
			// The texture scroll speed defaults to 64. The fringe scroll multiplier and pixels per
			// texel default to 1.
			weaponSpec.setTextureScrollSpeed((float) json.optDouble("textureScrollSpeed", 64));
			weaponSpec.setFringeScrollSpeedMult((float) json.optDouble("fringeScrollSpeedMult", 1));
			weaponSpec.setPixelsPerTexel((float) json.optDouble("pixelsPerTexel", 1));
			weaponSpec.setFringeColor(SpecJsonReader.readColor(json, "fringeColor"));
			weaponSpec.setCoreColor(SpecJsonReader.readColor(json, "coreColor"));
			weaponSpec.setGlowColor(SpecJsonReader.readColor(json, "glowColor"));
			weaponSpec.setDarkCore(json.optBoolean("darkCore"));
			weaponSpec.setDarkFringeIter(json.optInt("darkFringeIter", 1));
			weaponSpec.setDarkCoreIter(json.optInt("darkCoreIter", 1));
			weaponSpec.setCoreWidthMult((float) json.optDouble("coreWidthMult", 1));
			
			weaponSpec.setBeamFireOnlyOnFullCharge(json.optBoolean("beamFireOnlyOnFullCharge"));
			weaponSpec.setUseGlowColorForHitGlow(json.optBoolean("useGlowColorForHitGlow"));
			weaponSpec.setConvergeOnPoint(json.optBoolean("convergeOnPoint"));
			weaponSpec.setSkipIdleFrameIfZeroBurstDelay(json.optBoolean("skipIdleFrameIfZeroBurstDelay"));
			
			weaponSpec.setTurretGlowSpriteName(json.optString("turretGlowSprite"));
			weaponSpec.setHardpointGlowSpriteName(json.optString("hardpointGlowSprite"));
			
			// Each name in pierceSet is converted with Enum.valueOf, so an unknown collision class
			// name throws and stops the load.
			JSONArray pierceJSON = json.optJSONArray("pierceSet");
			if(pierceJSON != null){
				for (int i = 0; i < pierceJSON.length(); i++) {
					CollisionClass pierceCollClass = Enum.valueOf(CollisionClass.class, pierceJSON.getString(i));
					weaponSpec.addPierced(pierceCollClass);
				}
			}
			
			// Beams collide as RAY by default, and as RAY_FIGHTER when fired by a fighter.
			weaponSpec.setCollisionClass(SpecJsonReader.readEnum(json, "collisionClass", 
					CollisionClass.class, CollisionClass.RAY));
			
			weaponSpec.setCollisionClassIfByFighter(SpecJsonReader.readEnum(json, "collisionClassByFighter", 
					CollisionClass.class, CollisionClass.RAY_FIGHTER));
			
			SpecLoader.register(id, weaponSpec);
		}
		else {
			// Any specClass other than projectile, pulse or beam stops the load with the path in
			// the message.
			throw new RuntimeException("Invalid specClass: [" + specClass + "] in [" + path + "]");
		}
		
	}

	
	/**
	 * Loads the given projectile files. Ids that are already registered return early, so calling
	 * this after loadProjectiles leaves the earlier registrations in place.
	 */
	public static void loadDefaultProjectiles(String[] projectiles) throws IOException, JSONException {
		// Files are loaded in the order of the array, so if two entries share an id, the earlier
		// one is kept.
		for (String projectile : projectiles) {
			WeaponSpecLoader.loadProjectile(projectile);
		}
	}

	
}
