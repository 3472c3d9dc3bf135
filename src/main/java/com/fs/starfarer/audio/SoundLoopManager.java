/*
 * Keeps positional looping sounds alive only while something requests them every frame, with at
 * most loopLimit playing at once. Callers call playSoundLoop each frame for each loop they want;
 * it either starts a new FadingSound in activeLoops or refreshes an existing loop in range, and
 * records it in dedupeSet. update must then run once per frame: it fades out loops that were not
 * requested or are out of range, keeps only the louder of overlapping loops, stops fully faded
 * loops and releases sound sources no loop holds. update clears dedupeSet at its end, so each
 * frame's requests start fresh.
 */
package com.fs.starfarer.audio;

import com.fs.profiler.Profiler;
import com.fs.starfarer.loading.specs.SoundFile;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

import sound.Sound;
import sound.SoundSourceRegistry;

public class SoundLoopManager {
   /**
    * Once activeLoops reaches this size, a new loop can start only by displacing an existing one.
    */
   private int loopLimit;
   /**
    * Loops that are playing and can be refreshed by a request.
    */
   private List activeLoops = new ArrayList();
   /**
    * Loops that are fading out; each update advances them until isFadedOut, then stops their
    * sound.
    */
   private List pendingLoops = new ArrayList();
   /**
    * Loops requested since the last update; being in this set is what keeps an active loop alive.
    */
   private Set dedupeSet = new HashSet();

   public SoundLoopManager(int loopLimit) {
      this.loopLimit = loopLimit;
   }

   public void update(Vector2f listenerPosition, float amount) {
      // Holds the source indexes of every active and pending loop; any other source the registry
      // marks in use is released at the end.
      LinkedHashSet usedSources = new LinkedHashSet();
      Iterator iterator = this.activeLoops.iterator();

      FadingSound loop;
      while(iterator.hasNext()) {
         loop = (FadingSound)iterator.next();
         if (loop.getSound() != null && loop.getSound().getSourceIndex() >= 0) {
            usedSources.add(loop.getSound().getSourceIndex());
         }

         // A loop that was not requested starts fading here but stays in the list until retainAll
         // below removes it.
         if (!this.dedupeSet.contains(loop)) {
            this.pendingLoops.add(loop);
            loop.fadeOut();
         } else {
            // Even a loop requested this frame is cancelled once the listener is beyond
            // SoundPlayer.maxDistance.
            if (Utils.getDistance(listenerPosition, new Vector2f(loop.getX(), loop.getY())) > SoundPlayer.maxDistance) {
               iterator.remove();
               this.pendingLoops.add(loop);
               loop.fadeOut();
               continue;
            }

            loop.advance(amount);
         }
      }

      this.activeLoops.retainAll(this.dedupeSet);
      // Runs after unrequested loops are gone, so only live loops are compared.
      this.dedupePlayingLoops();
      iterator = this.pendingLoops.iterator();

      while(iterator.hasNext()) {
         loop = (FadingSound)iterator.next();
         if (loop.getSound() != null && loop.getSound().getSourceIndex() >= 0) {
            usedSources.add(loop.getSound().getSourceIndex());
         }

         // The faded loop's index was already added to usedSources, so the release step below will
         // not free its source during this update.
         if (loop.isFadedOut()) {
            loop.getSound().stop();
            iterator.remove();
         } else {
            loop.advance(amount);
            loop.update(loop.getPitch(), loop.getVolume(), loop.getX(), loop.getY(), loop.getRange(), loop.getFalloff());
         }
      }

      // Release sources that no loop is using anymore
      for(int i = 0; i < SoundSourceRegistry.getInstance().getSources().size(); ++i) {
         if (!usedSources.contains(i) && SoundSourceRegistry.getInstance().isSourceInUse(i)) {
            SoundSourceRegistry.getInstance().releaseSource(i);
         }
      }

      // Every loop must be requested again before the next update, or it fades.
      this.dedupeSet.clear();
   }

   /**
    * Compares every pair of active loops; when two are in range, the quieter one fades, and on
    * equal volume the earlier one in the list fades. E.g. A at 0.3 and B at 0.7 in range: A goes
    * to pendingLoops. A loop can be chosen by more than one pair. Loops whose sound is not valid
    * are dropped from activeLoops without being queued to fade.
    */
   private void dedupePlayingLoops() {
      Profiler.begin("Deduping playing loops");
      List toRemove = new LinkedList();
      int count = this.activeLoops.size();

      for(int i = 0; i < count; ++i) {
         FadingSound loop = (FadingSound)this.activeLoops.get(i);

         for(int j = i + 1; j < count; ++j) {
            FadingSound other = (FadingSound)this.activeLoops.get(j);
            if (loop.isInRange(other)) {
               Object weaker = loop;
               if (loop.getVolume() > other.getVolume()) {
                  weaker = other;
               }

               toRemove.add(weaker);
               this.pendingLoops.add(weaker);
               ((FadingSound)weaker).fadeOut();
            }
         }
      }

      Iterator iterator = this.activeLoops.iterator();

      while(iterator.hasNext()) {
         FadingSound loop = (FadingSound)iterator.next();
         if (!loop.getSound().isValid()) {
            toRemove.add(loop);
         }
      }

      this.activeLoops.removeAll(toRemove);
      Profiler.end();
   }

   /**
    * Returns the active loop with the greatest distance from position; null when no loop is active
    * or every loop sits exactly on position.
    */
   public FadingSound findNearestLoop(Vector2f position) {
      FadingSound result = null;
      float maxDistance = 0.0F;
      Iterator iterator = this.activeLoops.iterator();

      while(iterator.hasNext()) {
         FadingSound loop = (FadingSound)iterator.next();
         float distance = com.fs.starfarer.prototype.Utils.getDistance(position, new Vector2f(loop.getX(), loop.getY()));
         if (distance > maxDistance) {
            maxDistance = distance;
            result = loop;
         }
      }

      return result;
   }

   /**
    * Uses a fixed 0.5 for both fadeIn and fadeOut.
    */
   public void playSoundLoop(SoundFile soundFile, Object source, float pitch, float volume, float x, float y, float rangeMin, float rangeMax) {
      this.playSoundLoopInternal(soundFile, source, pitch, volume, x, y, rangeMin, rangeMax, 0.5F, 0.5F);
   }

   /**
    * Returns early if the loop is beyond SoundPlayer.maxDistance or its combined volume is zero or
    * less. E.g. a file volume of 0.8 times a volume of 0.5 gives 0.4, and the pitches multiply the
    * same way: 1.2 times 0.5 gives 0.6.
    */
   public void playSoundLoopInternal(SoundFile soundFile, Object source, float pitch, float volume, float x, float y, float rangeMin, float rangeMax, float fadeIn, float fadeOut) {
      Profiler.begin("Playing sound loop");

      try {
         Vector2f listenerPosition = SoundPlayer.getListenerPosition();
         float distance = com.fs.starfarer.prototype.Utils.getDistance(listenerPosition, new Vector2f(x, y));
         if (distance > SoundPlayer.maxDistance) {
            return;
         }

         float effectiveVolume = soundFile.getVolume() * volume;
         if (effectiveVolume <= 0.0F) {
            return;
         }

         Sound sound = soundFile.createSound();
         FadingSound loop = new FadingSound(sound, source, pitch * soundFile.getPitch(), effectiveVolume, x, y, rangeMin, rangeMax, fadeIn, fadeOut);
         FadingSound replaced = null;
         boolean tooFar = false;
         // At the limit, the new loop may only displace a loop that is farther away
         if (this.activeLoops.size() >= this.loopLimit) {
            // replaced is the farthest active loop; if even it is closer than the new loop, the
            // new loop is not started.
            replaced = this.findNearestLoop(listenerPosition);
            if (replaced != null && com.fs.starfarer.prototype.Utils.getDistance(listenerPosition, new Vector2f(replaced.getX(), replaced.getY())) < distance) {
               tooFar = true;
            }
         }

         List matching = this.findMatchingLoops(loop);
         Iterator iterator;
         // Any active loop in range of the new one blocks a fresh start: a loop with the same
         // source is refreshed and marked as requested, and otherwise the request is dropped for
         // this frame.
         if (!matching.isEmpty()) {
            iterator = matching.iterator();

            while(iterator.hasNext()) {
               FadingSound existing = (FadingSound)iterator.next();
               if (existing.isSameSource(loop)) {
                  existing.update(pitch * soundFile.getPitch(), effectiveVolume, x, y, rangeMin, rangeMax);
                  this.dedupeSet.add(existing);
                  return;
               }
            }

            return;
         }

         // When tooFar is set, nothing is started and the call simply ends.
         if (!tooFar) {
            if (replaced != null) {
               this.activeLoops.remove(replaced);
               this.pendingLoops.add(replaced);
               replaced.fadeOut();
            }

            this.activeLoops.add(loop);
            this.dedupeSet.add(loop);
            // The sound starts at zero volume, and the update call then applies the requested
            // pitch, volume and position.
            loop.getSound().setVolume(0.0F);
            loop.getSound().play(pitch * soundFile.getPitch(), effectiveVolume, x, y, 200.0F, rangeMin, rangeMax, 0.0F);
            loop.update(pitch * soundFile.getPitch(), effectiveVolume, x, y, rangeMin, rangeMax);
            return;
         }
      } finally {
         Profiler.end();
      }

   }

   private List findMatchingLoops(FadingSound loop) {
      LinkedList result = new LinkedList();
      Iterator iterator = this.activeLoops.iterator();

      while(iterator.hasNext()) {
         FadingSound other = (FadingSound)iterator.next();
         if (loop.isInRange(other)) {
            result.add(other);
         }
      }

      return result;
   }

   /**
    * Gives an empty Sound when sound is disabled or the name is null or empty, and otherwise
    * builds one from the name.
    */
   private Sound createSound(String name) {
      return !StarfarerSettings.isSoundEnabled() || name == null || name.equals("") ? new Sound() : new Sound(name);
   }
}
